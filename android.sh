#!/usr/bin/env bash
# Called by the pom in generate-sources with the build folder. Maven puts no AAR on a class path:
# this unpacks the AARs it copied, puts their classes on the main or test class path and hands
# their res/ to aapt, which writes R and the resource apk that Robolectric loads.
set -euo pipefail
target=$1
res=(-S src/main/res)
packages=()
for aar in $(find "$target/aar" -name '*.aar' | sort); do
  dir=${aar%.aar}
  rm -rf "$dir"
  unzip -qo "$aar" -d "$dir"
  case $aar in
    "$target/aar/test/"*) classes=$target/test-classes ;;
    *) classes=$target/classes
       if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
       packages+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")) ;;
  esac
  mkdir -p "$classes"
  if [ -f "$dir/classes.jar" ]; then unzip -qo "$dir/classes.jar" -d "$classes"; fi
done
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay -J "$target/generated-sources/r" -M src/main/AndroidManifest.xml \
  "${res[@]}" --extra-packages "$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd:)" \
  -I /usr/share/android-framework-res/framework-res.apk -F "$target/resources.ap_"
config=$target/test-classes/com/android/tools
mkdir -p "$config"
cat > "$config/test_config.properties" <<END
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.info.mynameringtone
END
