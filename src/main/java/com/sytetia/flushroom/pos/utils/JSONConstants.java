/*
 * Holds a fixed JSON array of three activity-log entries for a single order, stored as one Java
 * string literal. Each entry records who made the change, when, an action code and a metadata_json
 * list of objects with oldValue and newValue. The entries run newest first by event_time.
 */
package com.sytetia.flushroom.pos.utils;

public class JSONConstants {
    /**
     * Escaping is layered: \\\" in the source becomes \" in the string, which JSON reads as a
     * quote inside a string value. So fields_impacted_json parses to the text ["status", "Paid",
     * "Complementary"] and needs a second parse to become an array. The first and third entries
     * leave name empty and carry their message only in newValue. Values such as action and
     * order_id are unquoted JSON numbers, and value is JSON null, not the text null.
     */
    public static String activityLogJSONStr = "[\n" +
            "  {\n" +
            "    \"modified_by\": 6002,\n" +
            "    \"event_time\": \"2017-10-10T10:26:39.539874Z\",\n" +
            "    \"action\": 0,\n" +
            "    \"fields_impacted_json\": \"[\\\"\\\"]\",\n" +
            "    \"metadata_json\": [\n" +
            "      {\n" +
            "        \"objType\": \"Order\",\n" +
            "        \"value\": null,\n" +
            "        \"isMultiValued\": false,\n" +
            "        \"oldValue\": \"\",\n" +
            "        \"action\": 2,\n" +
            "        \"name\": \"\",\n" +
            "        \"newValue\": \"Order Pushed to Folio : YHU0021902 Room : 202\"\n" +
            "      }\n" +
            "    ],\n" +
            "    \"order_id\": 10914723\n" +
            "  },\n" +
            "  {\n" +
            "    \"modified_by\": 6002,\n" +
            "    \"event_time\": \"2017-10-10T10:26:39.532276Z\",\n" +
            "    \"action\": 2,\n" +
            "    \"fields_impacted_json\": \"[\\\"status\\\", \\\"Paid\\\", \\\"Complementary\\\"]\",\n" +
            "    \"metadata_json\": [\n" +
            "      {\n" +
            "        \"objType\": \"Order\",\n" +
            "        \"value\": null,\n" +
            "        \"isMultiValued\": false,\n" +
            "        \"oldValue\": \"Open\",\n" +
            "        \"action\": 2,\n" +
            "        \"name\": \"status\",\n" +
            "        \"newValue\": \"Settle\"\n" +
            "      },\n" +
            "      {\n" +
            "        \"objType\": \"Order\",\n" +
            "        \"value\": null,\n" +
            "        \"isMultiValued\": false,\n" +
            "        \"oldValue\": \"No\",\n" +
            "        \"action\": 2,\n" +
            "        \"name\": \"Paid\",\n" +
            "        \"newValue\": \"Yes\"\n" +
            "      },\n" +
            "      {\n" +
            "        \"objType\": \"Order\",\n" +
            "        \"value\": null,\n" +
            "        \"isMultiValued\": false,\n" +
            "        \"oldValue\": \"No\",\n" +
            "        \"action\": 2,\n" +
            "        \"name\": \"Complementary\",\n" +
            "        \"newValue\": \"Yes\"\n" +
            "      }\n" +
            "    ],\n" +
            "    \"order_id\": 10914723\n" +
            "  },\n" +
            "  {\n" +
            "    \"modified_by\": 6002,\n" +
            "    \"event_time\": \"2017-10-10T10:26:31.154922Z\",\n" +
            "    \"action\": 0,\n" +
            "    \"fields_impacted_json\": \"[\\\"\\\"]\",\n" +
            "    \"metadata_json\": [\n" +
            "      {\n" +
            "        \"objType\": \"Order\",\n" +
            "        \"value\": null,\n" +
            "        \"isMultiValued\": false,\n" +
            "        \"oldValue\": \"\",\n" +
            "        \"action\": 2,\n" +
            "        \"name\": \"\",\n" +
            "        \"newValue\": \"Order Placed\"\n" +
            "      }\n" +
            "    ],\n" +
            "    \"order_id\": 10914723\n" +
            "  }\n" +
            "]";
}
