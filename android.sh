#!/usr/bin/env bash
# Run by the pom at generate-sources: unpacks the AndroidX artifacts that Maven copied flat, links the
# resources with Debian's aapt (R.java and the .ap_ that Robolectric reads) and builds the pbcli
# stand-in of stubs/pbcli with gcc into the folder JNA loads from.
set -euo pipefail
shopt -s nullglob
t=target
mkdir -p $t/aar $t/classes $t/test-classes/com/android/tools $t/generated-sources/r $t/native
S=() P=()
for f in $t/deps/*/*; do
  o=$t/classes; [[ $f == */test/* ]] && o=$t/test-classes
  d=$t/aar/$(basename $f .aar)
  case $f in
    *.jar) unzip -qo $f -d $o ;;
    *.aar) unzip -qo $f -d $d
      for j in $d/classes.jar $d/libs/*.jar; do unzip -qo $j -d $o; done
      [ -d $d/res ] && S+=(-S $d/res)
      [ -s $d/R.txt ] && P+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)) ;;
  esac
done
rm -rf $t/*classes/module-info.class $t/*classes/META-INF/versions
# aapt v1 knows neither aapt2's <id name=".."/> nor API 30's android:lStar
find $t/aar -path '*/res/values*' -name '*.xml' -exec sed -i -e 's|<id name="\([^"]*\)"/>|<item name="\1" type="id"/>|g' -e '/"android:lStar"/d' {} +
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
  -S src/main/res "${S[@]}" -J $t/generated-sources/r --extra-packages "$(IFS=:; echo "${P[*]}")" -F $t/app.ap_
sed -i 's/\( ColorStateListItem_\)\(lStar = [0-9]*;\)/&\n        public static final int\1android_\2/' $(grep -rl ColorStateListItem_lStar $t/generated-sources/r)
echo "android_resource_apk=$PWD/$t/app.ap_" > $t/test-classes/com/android/tools/test_config.properties
gcc -shared -fPIC -O2 -Wall -o $t/native/libpbcli.so stubs/pbcli/pbcli.c -lcrypto -lz -lcurl -lcjson
