#!/bin/bash
# Run by Maven in generate-sources: unpacks the libraries that the pom copied to target/libs (and
# Robolectric's own AARs in target/testlibs), makes R and the resources apk with Debian's aapt, and
# writes the test_config.properties that Robolectric reads.
set -e
cd "$(dirname "$0")"
T=$PWD/target
rm -rf $T/aar $T/generated-sources/r
mkdir -p $T/aar $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
res=(-S src/main/res)
packages=""
for f in $T/libs/*.aar $T/testlibs/*.aar; do
    d=$T/aar/$(basename $f .aar)
    unzip -qo $f -d $d
    classes=$T/classes
    [[ $f == $T/testlibs/* ]] && classes=$T/test-classes
    [ -f $d/classes.jar ] && unzip -qo $d/classes.jar -d $classes
    if [ -d $d/res ]; then
        # aapt v1 reads no <id name="..."/>
        find $d/res -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/' {} +
        res+=(-S $d/res)
    fi
    [ -s $d/R.txt ] && packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)
done
for f in $T/libs/*.jar; do unzip -qo $f -d $T/classes; done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" \
    --extra-packages ${packages#:} -J $T/generated-sources/r -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<END
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.zenvator.gifmaker.free.videotogif.gif.editor
END
