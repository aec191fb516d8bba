#!/bin/bash
# Build step run by pom.xml (generate-sources): unpacks the AARs onto the class path, makes the R classes
# with Debian's aapt, copies the folders that pom.xml lists into target/build-src, and writes the
# Robolectric resource config. Arguments: pom.xml's build.folders (comma-separated) and r.packages (':'-separated).
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/kotlin-classes $T/generated-sources/kapt $T/generated-sources/kaptKotlin $T/kaptStubs $T/build-src $T/generated-sources/r
mkdir -p $T/lib-classes $T/lib-test-classes $T/aar-res $T/build-src $T/generated-sources/r

# 1. AARs: classes.jar (and libs/*.jar) into target/classes (test-only AARs into target/test-classes),
#    through target/lib-classes and target/lib-test-classes, unpacked once
packages=()
resdirs=()
unpack() { # aar dest
  local aar=$1 dest=$2 name; name=$(basename "$aar" .aar)
  local x=$T/aar-res/$name
  if [ ! -d "$x" ]; then
    mkdir -p "$x"; unzip -qo "$aar" -d "$x" 'classes.jar' 'libs/*' 'res/*' 'R.txt' 'AndroidManifest.xml' 2>/dev/null || true
    [ -f "$x/classes.jar" ] && unzip -qo "$x/classes.jar" -d "$dest" 2>/dev/null || true
    for j in "$x"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$dest"; done
    if [ -d "$x/res" ]; then # what aapt 1 can't read
      rm -rf "$x"/res/*-v3[0-9]* "$x"/res/*-v[4-9][0-9]*
      find "$x/res" -name '*.xml' -exec sed -i -e '/android:lStar/d' -e 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' {} +
    fi
  fi
  if [ -s "$x/R.txt" ] && [ -d "$x/res" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -1)")
    resdirs+=(-S "$x/res")
  fi
}
for a in $T/aars/main/*.aar; do unpack "$a" $T/lib-classes; done
for a in $T/aars/all/*.aar; do [ -f "$T/aars/main/$(basename "$a")" ] || unpack "$a" $T/lib-test-classes; done
# a fresh output folder each build: kapt would otherwise see the last build's Hilt classes
rm -rf $T/classes $T/test-classes && cp -al $T/lib-classes $T/classes && cp -al $T/lib-test-classes $T/test-classes

# 2. R classes: the app's package, the project's other R packages and the libraries' packages
extra=$(printf '%s:' "${packages[@]}" "$2" | tr -s ':' | sed 's/^://; s/:$//')
aapt package -f -m --auto-add-overlay --no-crunch --non-constant-id -M src/main/AndroidManifest.xml -S src/main/res "${resdirs[@]}" \
  -A src/main/assets -I $FRAMEWORK --extra-packages "$extra" -J $T/generated-sources/r -F $T/app.ap_

# 3. The folders that pom.xml builds
( cd src/main/java
  for p in $(echo "$1" | tr ',' ' '); do
    p=${p%/\*\*}; find $p -type f \( -name '*.kt' -o -name '*.java' \) ! -name '*.2.*' -print0 | xargs -0 -r cp --parents -t ../../../$T/build-src
  done )

# 4. Robolectric: the app's resources
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_resources=$PWD/src/main/res
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$PWD/$T/app.ap_
android_custom_package=com.gallaZo
P
