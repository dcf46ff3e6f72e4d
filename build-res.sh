#!/bin/sh
# Unpacks each AAR that Maven copied to target/aars, puts its classes on the class path
# (target/classes) and makes R for the app and every library with aapt. Run by the build.
set -e
framework=$1
cd target
mkdir -p classes generated-sources/r test-classes/com/android/tools
res="" packages=""
for aar in aars/*.aar; do
    dir=aars/$(basename "$aar" .aar)
    rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d classes -x 'META-INF/*'
    [ -d "$dir/res" ] && res="$res -S $dir/res"
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    [ -n "$pkg" ] && packages="$packages${packages:+:}$pkg"
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $res \
    -I "$framework" -J generated-sources/r --extra-packages "$packages" -F resources.ap_
cat > test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/resources.ap_
android_merged_manifest=$(dirname "$PWD")/src/main/AndroidManifest.xml
android_custom_package=com.galbeno.coaching
PROPS
