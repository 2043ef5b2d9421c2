#!/usr/bin/env bash
# Build step (run by pom.xml in generate-sources): unpacks the AARs that Maven copied to target/aars,
# puts their classes on the class path (target/classes), and has Debian's aapt2 make R for the app and
# the R packages the code and the libraries name, and the resource package that Robolectric loads.
# aapt2 numbers the resource types as the code's numeric ids expect (anim 7f01, attr 7f04, ...).
set -euo pipefail
cd "$(dirname "$0")/.."
t=$PWD/target
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$t/classes" "$t/test-classes/com/android/tools" "$t/staged/java"
if [ ! -f "$t/aar/.done3" ]; then
  rm -rf "$t/aar" "$t/aapt2"; mkdir -p "$t/aar" "$t/aapt2"
  for f in "$t"/aars/*.aar; do
    n=$(basename "$f" .aar); d=$t/aar/$n
    unzip -q -o "$f" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -q -o "$j" -d "$t/classes" -x 'META-INF/MANIFEST.MF' 2>/dev/null || true
    done
    if [ -d "$d/res" ]; then aapt2 compile --dir "$d/res" -o "$t/aapt2/$n.zip"; fi
  done
  touch "$t/aar/.done3"
fi
pkgs=()
for d in "$t"/aar/*/; do
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs+=("$p")
done
pkgs+=(io.talnefen com.fenroro.chips app)
if [ -z "$(find src/main/res src/main/assets src/main/AndroidManifest.xml "$t/aar/.done3" -newer "$t/app.ap_" 2>/dev/null | head -1)" ] \
   && [ -f "$t/app.ap_" ] && [ -f "$t/staged/java/org/talnefen/messenger/R.java" ]; then
  exit 0
fi
rm -f "$t/app.ap_" "$t/aapt2-app.zip"
aapt2 compile --dir src/main/res -o "$t/aapt2-app.zip"
libs=()
for z in "$t"/aapt2/*.zip; do libs+=(-R "$z"); done
aapt2 link -o "$t/app.ap_" -I "$framework" --manifest src/main/AndroidManifest.xml -A src/main/assets --java "$t/staged/java" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" --auto-add-overlay "${libs[@]}" -R "$t/aapt2-app.zip" 2>&1 | grep -v ': warn: ' || true
[ -f "$t/app.ap_" ]
mkdir -p src/main/assets
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$t/app.ap_
android_merged_assets=$PWD/src/main/assets
android_custom_package=org.talnefen.messenger
PROPS
