#!/bin/bash
# Unpacks the AARs that Maven copied to target/aar (main) and target/aar-test (tests) onto the class
# paths, then makes R.java and target/resources.ap_ with Debian's aapt (v1) for Robolectric.
# Argument: the framework-res.apk that aapt links against.
set -euo pipefail
cd "$(dirname "$0")/.."
FRAMEWORK=$1
T=target
mkdir -p $T/classes $T/test-classes $T/generated-sources/r

# A changed pom.xml leaves nothing stale behind.
if [[ ! -f $T/aar.stamp || pom.xml -nt $T/aar.stamp ]]; then
  rm -rf $T/aar-unpacked $T/resources.ap_ $T/generated-sources/r/*
  for kind in aar aar-test; do
    dest=$T/classes; [[ $kind == aar-test ]] && dest=$T/test-classes
    for aar in $T/$kind/*/*.aar; do
      [[ -f $aar ]] || continue
      dir=$T/aar-unpacked/$kind/$(basename "$aar" .aar)
      mkdir -p "$dir"
      unzip -qo "$aar" -d "$dir"
      for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [[ -f $jar ]] && { unzip -qqo "$jar" -d $dest -x "module-info.class" "META-INF/versions/*" "META-INF/MANIFEST.MF" || [[ $? == 11 ]]; }
      done
      if [[ -d $dir/res ]]; then
        # aapt v1 reads none of these aapt2-era forms; the rewrites keep their meaning.
        find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E 's/<id name="([^"]*)"\s*\/>/<item type="id" name="\1"\/>/g' {} +
        find "$dir/res" -name '*.xml' -exec sed -i -E 's/<attr format="[^"]*" name="android:/<attr name="android:/g' {} +
        find "$dir/res" -name '*.xml' ! -path '*/values*' -exec sed -i 's/="@id\//="@+id\//g' {} +
      fi
    done
  done
  touch $T/aar.stamp
fi

# aapt only when the manifest, res/ or assets/ changed.
newer=$( { echo pom.xml; echo src/main/AndroidManifest.xml; find src/main/res src/main/assets -type f 2>/dev/null || true; } \
  | while read -r f; do if [[ ! -f $T/resources.ap_ || $f -nt $T/resources.ap_ ]]; then echo "$f"; fi; done )
if [[ -n $newer ]]; then
  args=(-S src/main/res)
  extra=()
  for dir in $(ls -d $T/aar-unpacked/aar/* | sort); do
    [[ -d $dir/res ]] && args+=(-S "$dir/res")
    if [[ -s $dir/R.txt ]]; then
      extra+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    fi
  done
  rm -rf $T/assets && mkdir -p $T/assets
  [[ -d src/main/assets ]] && cp -r src/main/assets/. $T/assets/
  rm -rf $T/generated-sources/r/*
  aapt package -f -m --auto-add-overlay --non-constant-id -M src/main/AndroidManifest.xml -I "$FRAMEWORK" \
    "${args[@]}" -A $T/assets --extra-packages "$(IFS=:; echo "${extra[*]}")" \
    -J $T/generated-sources/r -F $T/resources.ap_
fi

# Robolectric reads these three keys from the test class path.
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=vn.com.quademex.umer
EOF
