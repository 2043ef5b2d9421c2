#!/usr/bin/env bash
# Build step (run by pom.xml in generate-sources): unpacks the AARs that Maven copied to target/aars,
# puts their classes on the class path (target/classes), and has Debian's aapt make R for the app and
# the R packages the code and the libraries name, and the resource package that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
t=$PWD/target
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$t/classes" "$t/test-classes/com/android/tools" "$t/staged/java"
if [ ! -f "$t/aar/.done" ] || [ -n "$(find "$t/aars" -name "*.aar" -newer "$t/aar/.done" 2>/dev/null | head -1)" ]; then
  rm -rf "$t/aar"; mkdir -p "$t/aar"
  for f in "$t"/aars/*.aar; do
    d=$t/aar/$(basename "$f" .aar)
    unzip -q -o "$f" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -q -o "$j" -d "$t/classes" -x 'META-INF/MANIFEST.MF' 2>/dev/null || true
    done
  done
  # aapt (v1) reads neither <id> tags nor formats given to android: attributes, which aapt2 writes.
  python3 - "$t/aar" <<'PY'
import glob, re, sys
for f in glob.glob(sys.argv[1] + "/*/res/values*/*.xml"):
    s = open(f, encoding="utf-8").read()
    n = re.sub(r'<id name="([^"]*)"\s*/>', r'<item type="id" name="\1"/>', s)
    n = re.sub(r'<attr format="[^"]*" name="(android:[^"]*)"', r'<attr name="\1"', n)
    if n != s:
        open(f, "w", encoding="utf-8").write(n)
for f in glob.glob(sys.argv[1] + "/*/res/*/*.xml"):
    if "/values" in f:
        continue
    s = open(f, encoding="utf-8").read()
    n = s.replace('"@id/', '"@+id/')  # aapt (v1) takes no id before its definition
    if n != s:
        open(f, "w", encoding="utf-8").write(n)
PY
  touch "$t/aar/.done"
fi
res=() pkgs=()
for d in "$t"/aar/*/; do
  [ -d "$d/res" ] && res+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs+=("$p")
done
pkgs+=(io.talnefen com.fenroro.chips app)
if [ -z "$(find src/main/res src/main/AndroidManifest.xml "$t/aar/.done" -newer "$t/app.ap_" 2>/dev/null | head -1)" ] \
   && [ -f "$t/app.ap_" ] && [ -f "$t/staged/java/org/talnefen/messenger/R.java" ]; then
  exit 0
fi
rm -f "$t/app.ap_"
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I "$framework" -J "$t/staged/java" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F "$t/app.ap_"
mkdir -p src/main/assets
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$t/app.ap_
android_merged_assets=$PWD/src/main/assets
android_custom_package=org.talnefen.messenger
PROPS
