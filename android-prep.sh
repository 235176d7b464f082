#!/usr/bin/env bash
# Turns the AARs that maven-dependency-plugin copied into target/aars/{main,test} into something
# a plain Maven build can use:
#   1. unpacks every AAR to target/aar/<name>/ and extracts its classes.jar (+ libs/*.jar) into
#      target/classes (main AARs) or target/test-classes (test-only AARs, e.g. androidx.test:monitor),
#      so javac and surefire see them without any class-path tricks;
#   2. runs aapt (Debian package "aapt") over the app's res/ plus every AAR's res/, producing
#      R.java for the app and each library package (--extra-packages) and a binary resource APK;
#   3. writes com/android/tools/test_config.properties for Robolectric (binary resources mode).
# Usage: android-prep.sh <project basedir> <project build directory>
set -euo pipefail
BASE=${1:?basedir}
OUT=${2:?build directory}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=$BASE/src/main/AndroidManifest.xml
GEN=$OUT/generated-sources/aapt
APK=$OUT/resources.ap_

command -v aapt >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES missing: apt-get install android-framework-res" >&2; exit 1; }

mkdir -p "$OUT/classes" "$OUT/test-classes" "$OUT/aar"
res_args=(-S "$BASE/src/main/res")
packages=()

extract() { # <zip> <destination directory>: unzip is much faster than starting a JVM per archive
  if command -v unzip >/dev/null; then unzip -q -o "$1" -d "$2"; else (cd "$2" && jar xf "$1"); fi
}

unpack() { # <aar> <classes destination> <use resources: yes|no>
  local aar=$1 dest=$2 name dir j pkg
  name=$(basename "$aar" .aar)
  dir=$OUT/aar/$name
  rm -rf "$dir"; mkdir -p "$dir"
  extract "$aar" "$dir"
  for j in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$j" ] && extract "$j" "$dest"
  done
  [ "$3" = yes ] || return 0
  if [ -d "$dir/res" ] && [ -n "$(find "$dir/res" -type f -print -quit)" ]; then
    res_args+=(-S "$dir/res")
  fi
  # an R class for every library that has resources of its own or sees some (non-empty R.txt)
  if [ -s "$dir/R.txt" ] || [ -n "$(find "$dir/res" -type f -print -quit 2>/dev/null)" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n1)
    [ -n "$pkg" ] && packages+=("$pkg")
  fi
}

for aar in "$OUT"/aars/main/*.aar; do
  [ -e "$aar" ] && unpack "$aar" "$OUT/classes" yes
done
for aar in "$OUT"/aars/test/*.aar; do
  [ -e "$aar" ] || continue
  [ -e "$OUT/aars/main/$(basename "$aar")" ] && continue
  unpack "$aar" "$OUT/test-classes" no
done

extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
rm -rf "$GEN"; mkdir -p "$GEN"
asset_args=()
[ -d "$BASE/src/main/assets" ] && asset_args=(-A "$BASE/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$MANIFEST" "${res_args[@]}" "${asset_args[@]}" \
  -I "$FRAMEWORK_RES" \
  --extra-packages "$extra" \
  -J "$GEN" -F "$APK"

# BuildConfig, as Gradle would generate it (aapt does not)
app_pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -n1)
version_code=$(sed -n 's/.*android:versionCode="\([^"]*\)".*/\1/p' "$MANIFEST" | head -n1)
version_name=$(sed -n 's/.*android:versionName="\([^"]*\)".*/\1/p' "$MANIFEST" | head -n1)
mkdir -p "$GEN/${app_pkg//.//}"
cat > "$GEN/${app_pkg//.//}/BuildConfig.java" <<JAVA
package $app_pkg;

public final class BuildConfig {
  public static final boolean DEBUG = true;
  public static final String APPLICATION_ID = "$app_pkg";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = ${version_code:-1};
  public static final String VERSION_NAME = "${version_name:-1.0}";
}
JAVA

mkdir -p "$OUT/test-classes/com/android/tools"
cat > "$OUT/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$APK
PROPS
echo "android-prep: $(( ${#res_args[@]} / 2 )) res dirs, ${#packages[@]} library R packages, resources in $APK"
