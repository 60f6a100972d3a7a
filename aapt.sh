#!/usr/bin/env bash
# Run by the build (pom.xml) before compiling: unpacks the AARs that Maven copied into
# target/aar (their classes into target/classes, or target/test-classes for test ones), makes R
# and the resource apk with aapt, and writes the test_config.properties that Robolectric reads.
# Usage: bash aapt.sh <framework-res.apk>
set -e
t=target
rm -rf $t/aar/x
mkdir -p $t/aar/x $t/classes $t/test-classes/com/android/tools $t/generated-sources/r
res=''
pkgs=''
for a in $(cd $t/aar && find . -name '*.aar' | sort); do
  d=$t/aar/x/$(echo $a | tr / _)
  unzip -qo $t/aar/$a -d $d
  case $a in ./test/*) out=$t/test-classes ;; *) out=$t/classes ;; esac
  if [ -f $d/classes.jar ]; then unzip -qo $d/classes.jar -d $out; fi
  case $a in ./main/*)
    if [ -d $d/res ]; then res="$res -S $d/res"; fi
    pkgs="$pkgs${pkgs:+:}$(grep -o 'package="[^"]*"' $d/AndroidManifest.xml | cut -d'"' -f2)"
  esac
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$1" \
  -S src/main/res $res -A src/main/assets --extra-packages "$pkgs" \
  -J $t/generated-sources/r -F $t/resources.ap_
cat > $t/test-classes/com/android/tools/test_config.properties <<END
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=com.dorravia.mars.DualNBackV5
END
