#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, phase generate-sources) after maven-dependency-plugin has
# copied every AAR dependency to target/aar/<group path>/<artifactId>/<version>/<name>.aar.
#  1. unzips each AAR beside itself and its classes.jar (+ libs/*.jar) into target/classes,
#     where javac (compile) and surefire (test) already look
#  2. aapt: app res + every AAR's res (overlays, app first = app wins) -> R.java for the app
#     package and for each library package that uses resources, and target/resources.ap_
#     (binary resources + manifest + assets) for Robolectric's default BINARY resources mode
#  3. writes com/android/tools/test_config.properties into target/test-classes, the file
#     RobolectricTestRunner reads (keys as read by org.robolectric.internal.DefaultManifestFactory)
# Needs the Debian packages aapt, android-framework-res and unzip (all exist for amd64 and arm64).
set -euo pipefail
cd "$(dirname "$0")"
T=target AAR=target/aar APK=target/resources.ap_ FW=/usr/share/android-framework-res/framework-res.apk
for t in aapt unzip; do
  command -v $t >/dev/null || { echo "aar.sh: no $t: apt-get install aapt android-framework-res unzip" >&2; exit 1; }
done
[ -f $FW ] || { echo "aar.sh: no $FW: apt-get install android-framework-res" >&2; exit 1; }

mapfile -t AARS < <(find $AAR -name '*.aar' | sort)
# copy-dependencies never deletes: an old version left over from before a pom change would be merged too
STALE=$(printf '%s\n' "${AARS[@]}" | sed 's|/[^/]*/[^/]*$||' | sort | uniq -d)
[ -z "$STALE" ] || { echo "aar.sh: several versions of $STALE in $AAR: run mvn clean" >&2; exit 1; }

# 1. AAR classes onto the class path (once per clean build)
LIBS=()
for a in "${AARS[@]}"; do
  [ -d "${a%.aar}" ] || unzip -qo "$a" -d "${a%.aar}"
  LIBS+=("${a%.aar}")
done
if [ ! -f $T/aar-classes.done ]; then
  mkdir -p $T/classes
  for d in "${LIBS[@]}"; do
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -qo "$j" -d $T/classes; fi
    done
  done
  touch $T/aar-classes.done
fi

# 2. aapt (skipped when no input is newer than the last resources APK)
if [ ! -f $APK ] || [ -n "$(find src/main/res src/main/AndroidManifest.xml src/main/assets $AAR -newer $APK 2>/dev/null | head -1)" ]; then
  RES=(-S src/main/res) PKGS=()
  for d in "${LIBS[@]}"; do
    if [ -d "$d/res" ]; then RES+=(-S "$d/res"); fi
    # a library needs an R class of its own only if it uses resources (non-empty R.txt)
    if [ -s "$d/R.txt" ]; then PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"); fi
  done
  ASSETS=(); if [ -d src/main/assets ]; then ASSETS=(-A src/main/assets); fi
  rm -rf $T/generated-sources/r && mkdir -p $T/generated-sources/r
  aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml "${RES[@]}" "${ASSETS[@]}" -I $FW \
    -J $T/generated-sources/r --extra-packages "$(IFS=:; echo "${PKGS[*]}")" -F $APK
  # the project has its own com.galnofen.wmall.Manifest; aapt's copy would clash with it
  rm -f $T/generated-sources/r/com/galnofen/wmall/Manifest.java
fi

# 3. Robolectric build-system config (no library manifest here adds components, so the
#    app manifest is the merged manifest)
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$APK
android_custom_package=com.galnofen.wmall
EOF
