#!/usr/bin/env bash
# Runs in Maven's generate-sources phase (exec-maven-plugin), after
# maven-dependency-plugin has copied every AAR dependency to target/aar/<artifactId>.aar.
#  0. unzips each AAR to target/aar/<artifactId>/
#  1. puts each AAR's classes.jar and libs/*.jar into target/classes (javac + surefire see them)
#  2. runs aapt once over the app's res and every AAR's res: R.java for the app package and
#     every AAR package -> target/generated-sources/r, compiled resources -> target/resources.ap_
#  3. writes com/android/tools/test_config.properties for Robolectric (binary resources)
set -euo pipefail

BASE=${1:?basedir}
TARGET=${2:?build directory}
AAPT=${AAPT:-aapt}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=$BASE/src/main/AndroidManifest.xml

manifest_package() { sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$1" | head -n1; }

APP_PACKAGE=$(manifest_package "$MANIFEST")
RES_ARGS=(-S "$BASE/src/main/res")
# LoginDialog uses the instagramhelper library's own R
PACKAGES=(com.melberio.instagramhelper)

mkdir -p "$TARGET/classes"
shopt -s nullglob
for f in "$TARGET"/aar/*.aar; do
  rm -rf "${f%.aar}"
  unzip -qo "$f" -d "${f%.aar}"
done
# every unpacked AAR, in name order (aapt: the first -S wins a clash, so the app's res comes first)
for aar in "$TARGET"/aar/*/; do
  aar=${aar%/}
  for jar in "$aar/classes.jar" "$aar"/libs/*.jar; do
    unzip -qo "$jar" -d "$TARGET/classes"
  done
  if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
    RES_ARGS+=(-S "$aar/res")
  fi
  pkg=$(manifest_package "$aar/AndroidManifest.xml")
  if [ -n "$pkg" ] && [ "$pkg" != "$APP_PACKAGE" ]; then
    PACKAGES+=("$pkg")
  fi
done

rm -f "$TARGET/classes/META-INF/MANIFEST.MF"

EXTRA=$(printf '%s\n' "${PACKAGES[@]}" | sort -u | paste -sd: -)

rm -rf "$TARGET/generated-sources/r"
mkdir -p "$TARGET/generated-sources/r"
"$AAPT" package -f -m --auto-add-overlay \
  -M "$MANIFEST" \
  "${RES_ARGS[@]}" \
  -I "$FRAMEWORK_RES" \
  -J "$TARGET/generated-sources/r" \
  -F "$TARGET/resources.ap_" \
  ${EXTRA:+--extra-packages "$EXTRA"}

CONFIG_DIR=$TARGET/test-classes/com/android/tools
mkdir -p "$CONFIG_DIR"
cat > "$CONFIG_DIR/test_config.properties" <<EOF
android_merged_manifest=$MANIFEST
android_resource_apk=$TARGET/resources.ap_
android_custom_package=$APP_PACKAGE
EOF
