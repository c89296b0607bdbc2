#!/usr/bin/env bash
# Compile Android resources with Debian's aapt (v1) for a Maven build.
# Called by exec-maven-plugin in generate-sources:
#   aapt.sh AAPT FRAMEWORK_APK MANIFEST RES_DIR ASSETS_DIR AAR_DIR GEN_DIR OUT_APK
# - app res first (it wins), then the res/ of every unpacked AAR under AAR_DIR (sorted by name)
# - R.java for the app package + (via --extra-packages) every AAR package whose R.txt is non-empty
# - OUT_APK: resources apk (compiled manifest, resources.arsc, res/, assets/) for Robolectric
set -euo pipefail
AAPT=$1 FRAMEWORK=$2 MANIFEST=$3 RES=$4 ASSETS=$5 AARS=$6 GEN=$7 OUT=$8

if ! command -v "$AAPT" >/dev/null 2>&1 || [ ! -f "$FRAMEWORK" ]; then
  echo "aapt.sh: need Debian's aapt and $FRAMEWORK: apt-get install -y aapt android-framework-res" >&2
  exit 1
fi

args=(package -f -m --auto-add-overlay
      -M "$MANIFEST" -I "$FRAMEWORK" -J "$GEN" -F "$OUT")
[ -d "$RES" ] && args+=(-S "$RES")
[ -d "$ASSETS" ] && args+=(-A "$ASSETS")

pkgs=()
for d in "$AARS"/*/; do
  d=${d%/}
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then args+=(-S "$d/res"); fi
  # a library reads its own <package>.R only if it has symbols (non-empty R.txt)
  if [ -s "$d/R.txt" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
    [ -n "$p" ] && pkgs+=("$p")
  fi
done
if [ ${#pkgs[@]} -gt 0 ]; then
  args+=(--extra-packages "$(IFS=:; echo "${pkgs[*]}")")
fi

rm -rf "$GEN"; mkdir -p "$GEN" "$(dirname "$OUT")"
echo "aapt.sh: $((${#pkgs[@]} + 1)) R packages, $(printf '%s\n' "${args[@]}" | grep -c '^-S$') res dirs"
exec "$AAPT" "${args[@]}"
