#!/usr/bin/env bash
# Resource step of the build (generate-sources): unpacks the library AARs' classes onto the classpath,
# jetifies the support-library ones, rewrites AAR res/ that Debian's aapt v1 rejects, runs aapt over the
# app's and the libraries' resources (R.java + target/app.ap_) and writes Robolectric's test_config.properties.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
t="$base/target"
fw=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null && [ -f "$fw" ] || { echo "needs: apt-get install -y aapt android-framework-res" >&2; exit 1; }
pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$base/src/main/AndroidManifest.xml" | head -1)

mkdir -p "$t/aar" "$t/classes" "$t/test-classes"
fresh=0; { [ -f "$t/aar/.done" ] && [ "$t/aar/.done" -nt "$t/aar-all.txt" ] && [ -d "$t/classes/androidx/core" ]; } || fresh=1
awk '{ print length($1), $0 }' "$base/tools/jetifier-map.txt" | sort -rn | cut -d' ' -f2- \
  | awk '{ a=$1; b=$2; gsub("/", ".", a); gsub("/", ".", b); sub("\\.$", "", a); sub("\\.$", "", b); print "s|" a "|" b "|g" }' > "$t/jetify.sed"
res_dirs=(); pkgs=()
unpack() {  # aar, classes dir
  local d="$t/aar/$(basename "$1" .aar)"
  rm -rf "$d"; unzip -qo "$1" -d "$d"
  if [[ "$1" != */repository/androidx/* && "$1" != */repository/com/google/android/* ]] \
     && [ "$(unzip -p "$d/classes.jar" | grep -ac android/support/ || true)" -gt 0 ]; then
    java "$base/tools/Jetify.java" "$base/tools/jetifier-map.txt" "$d/classes.jar" "$d/classes.jar"
    [ ! -d "$d/res" ] || find "$d/res" -name '*.xml' -exec sed -i -f "$t/jetify.sed" {} +
  fi
  unzip -qo "$d/classes.jar" -d "$2" -x 'META-INF/*' 2>/dev/null || [ $? = 11 ]
  [ -d "$d/res" ] || return 0
  find "$d/res" -mindepth 1 -maxdepth 1 -type d -regextype posix-extended -regex '.*-v(3[0-9]|[4-9][0-9])(-.*)?$' -exec rm -rf {} +
  find "$d/res" -path '*/values*/*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<id name="([^"]*)"[[:space:]]*>[[:space:]]*</id>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
    -e 's#<attr name="(android:[^"]+)" format="[^"]*"#<attr name="\1"#g' \
    -e 's#<dimen name="([^"]*)">([-0-9.]+%p?)</dimen>#<item type="dimen" name="\1" format="fraction">\2</item>#g' {} +
  find "$d/res" -path '*/layout*/*.xml' -exec sed -i -E 's#"@id/#"@+id/#g' {} +
}
main_aars=$(tr ':' '\n' < "$t/aar-main.txt")
for aar in $main_aars; do
  [ $fresh = 0 ] || unpack "$aar" "$t/classes"
  d="$t/aar/$(basename "$aar" .aar)"
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res_dirs+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
if [ $fresh = 1 ]; then
  for aar in $(tr ':' '\n' < "$t/aar-all.txt"); do
    grep -qxF "$aar" <<<"$main_aars" || unpack "$aar" "$t/test-classes"
  done
  touch "$t/aar/.done"
fi

extra=$( (echo com.bratevo.common; printf '%s\n' "${pkgs[@]}") | grep -vxF "$pkg" | sort -u | paste -sd: -)
rm -rf "$t/generated-sources/r"; mkdir -p "$t/generated-sources/r"
assets=(); [ ! -d "$base/src/main/assets" ] || assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$base/src/main/AndroidManifest.xml" -I "$fw" \
  -S "$base/src/main/res" "${res_dirs[@]}" "${assets[@]}" --extra-packages "$extra" \
  -J "$t/generated-sources/r" -F "$t/app.ap_"

mkdir -p "$t/test-classes/com/android/tools"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_resource_apk=$t/app.ap_
android_custom_package=$pkg
P
