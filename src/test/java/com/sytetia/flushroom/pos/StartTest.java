package com.sytetia.flushroom.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;

public class StartTest extends AppTest {

    @Test
    public void signInReachesTheOrderBoard() {
        MainActivity board = signIn();
        TabLayout tabs = board.findViewById(R.id.tabs);
        waitFor(() -> tabs.getTabCount() > 0);
        assertNotNull(tabs);
    }
}
