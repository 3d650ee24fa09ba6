#!/usr/bin/env bash
# Runs in Maven's generate-sources phase: puts the AARs' classes on the class path, packs the
# bundled web page into assets/update.zip, runs Debian's aapt to make R and the resource file
# (.ap_) that Robolectric reads, and writes Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
framework=/usr/share/android-framework-res/framework-res.apk
rm -rf "$t/aar/x" "$t/assets" "$t/generated-sources/r" "$t/generated-test-resources"
mkdir -p "$t/aar/x" "$t/assets" "$t/generated-sources/r" "$t/generated-test-resources/com/android/tools" \
    "$t/classes" "$t/test-classes"

res=(-S src/main/res)
for aar in "$t"/aar/all/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$t/aar/x/$name"
    unzip -q -o "$aar" -d "$dir"
    # Main AARs go with the app's classes, test-only ones (Robolectric's) with the tests'.
    out="$t/classes"
    [ -f "$t/aar/main/$name.aar" ] || out="$t/test-classes"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && { unzip -q -o "$jar" -d "$out" || [ $? -eq 11 ]; }
    done
    [ "$out" = "$t/classes" ] && [ -d "$dir/res" ] && res+=(-S "$dir/res")
done

# The R classes that the AARs' code reads: the packages whose byte code names <pkg>/R$.
packages=$(grep -rhaoE '[a-z][a-z0-9_]*(/[a-z][a-z0-9_]*)+/R\$' "$t/classes" --include='*.class' \
    | sed 's/\/R\$$//; s/\//./g' \
    | grep -v '^com\.pelvotra\.superlive10$' | sort -u | paste -sd: -)

(cd src/main/web && zip -q -r -X "../../../$t/assets/update.zip" .)

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
    -A "$t/assets" -I "$framework" -J "$t/generated-sources/r" \
    -F "$t/superlive10.ap_" ${packages:+--extra-packages "$packages"}

cat > "$t/generated-test-resources/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$PWD/$t/superlive10.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.pelvotra.superlive10
PROPS
