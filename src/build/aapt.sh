#!/bin/bash
# Runs in generate-sources (called by exec-maven-plugin).
# 1. puts every unpacked AAR's classes.jar (and libs/*.jar) on the class path
#    by unzipping it into target/classes (main AARs) or target/test-classes (test AARs)
# 2. runs Debian's aapt over app res + every AAR's res: writes R.java for the app
#    package and for every AAR package (--extra-packages), and the resource APK
#    that Robolectric loads (binary resources mode).
set -euo pipefail
BASE=${1:?basedir}; OUT=${2:?build dir}
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
AAPT=${AAPT:-aapt}
GEN=$OUT/generated-sources/r
APK=$OUT/resources.ap_

command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: apt-get install android-framework-res" >&2; exit 1; }

unpack_aars() {  # $1 = dir with *.aar files, $2 = dir to unpack them into (one sub-dir each), $3 = dir of AARs to skip
  [ -d "$1" ] || return 0
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    [ -n "${3:-}" ] && [ -e "$3/$(basename "$aar")" ] && continue
    d="$2/$(basename "$aar" .aar)"
    if [ ! -d "$d" ] || [ "$aar" -nt "$d" ]; then rm -rf "$d"; mkdir -p "$d"; unzip -qo "$aar" -d "$d"; touch "$d"; fi
  done
}
unpack_aars "$OUT/aar-files/main" "$OUT/aars"
unpack_aars "$OUT/aar-files/test" "$OUT/test-aars" "$OUT/aar-files/main"   # test-only AARs

unzip_classes() {  # $1 = dir with unpacked AARs, $2 = target class dir
  [ -d "$1" ] || return 0
  mkdir -p "$2"
  find "$1" -mindepth 2 -maxdepth 3 \( -path '*/*/classes.jar' -o -path '*/*/libs/*.jar' \) | sort | while read -r jar; do
    if unzip -Z1 "$jar" | grep -q '^META-INF/'; then
      unzip -qqo "$jar" -d "$2" -x 'META-INF/*' || [ $? -eq 11 ]   # 11 = jar held only META-INF (support-v4)
    else
      unzip -qqo "$jar" -d "$2"
    fi
  done
}
unzip_classes "$OUT/aars" "$OUT/classes"
unzip_classes "$OUT/test-aars" "$OUT/test-classes"

# AndroidX AARs (ExoPlayer brings them) declare resources that the support library declares too,
# in forms Debian's aapt1 rejects: their res go through aapt from a patched copy placed after all
# other res (left-most wins). values*/ only: <id name/> -> <item type="id"/>; an <attr> with
# enum/flag values declared elsewhere -> a plain reference; android:lStar (API 31) dropped.
ANDROIDX_RES='^androidx\.'
res_args=(-S "$BASE/src/main/res")
plain_res=("$BASE/src/main/res"); late_res=(); pkgs=()
rm -rf "$OUT/aapt1-res"
if [ -d "$OUT/aars" ]; then
  while read -r man; do
    dir=$(dirname "$man"); name=$(basename "$dir")
    [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] || continue
    pkg=$(tr '\n' ' ' < "$man" | sed -n 's/.*<manifest[^>]*package="\([^"]*\)".*/\1/p')
    pkgs+=("$pkg")
    if [[ $name =~ $ANDROIDX_RES ]]; then
      mkdir -p "$OUT/aapt1-res/$name"; cp -r "$dir/res" "$OUT/aapt1-res/$name/"
      late_res+=(-S "$OUT/aapt1-res/$name/res")
    else
      res_args+=(-S "$dir/res"); plain_res+=("$dir/res")
    fi
  done < <(find "$OUT/aars" -mindepth 2 -maxdepth 2 -name AndroidManifest.xml | sort)
fi
if [ ${#late_res[@]} -gt 0 ]; then
  ENUM_ATTRS=$(find "${plain_res[@]}" -path '*/values*/*.xml' -print0 | xargs -0 -r cat | perl -0777 -ne '
    while (/<attr\b([^>]*?)(?<!\/)>((?:(?!<\/attr>).)*?)<\/attr>/gs) {
      my ($a, $b) = ($1, $2);
      print "$1\n" if $b =~ /<(?:enum|flag)\b/ && $a =~ /\bname="([^"]+)"/;
    }' | sort -u | tr '\n' ' ')
  export ENUM_ATTRS
  find "$OUT/aapt1-res" -path '*/res/values*/*.xml' -print0 | xargs -0 -r perl -0777 -pi -e '
    BEGIN { %dup = map { $_ => 1 } split " ", $ENV{ENUM_ATTRS} }
    s{<id\s+name="([^"]+)"\s*/>}{<item type="id" name="$1"/>}g;
    s{<attr\b([^>]*?)(?<!/)>((?:(?!</attr>).)*?)</attr>}{
      my ($a, $b, $all) = ($1, $2, $&); my ($n) = $a =~ /\bname="([^"]+)"/;
      ($dup{$n} && $b =~ /<(?:enum|flag)\b/) ? "<attr name=\"$n\"/>" : $all }gse;
    s{\s*<attr name="android:lStar"\s*/>}{}g;'
fi
res_args+=("${late_res[@]}")
pkgs+=(vn.com.mimenix.projectbase)   # the projectbase framework's R names the app's resources too
asset_args=()
[ -d "$BASE/src/main/assets" ] && asset_args=(-A "$BASE/src/main/assets")

rm -rf "$GEN"; mkdir -p "$GEN"
extra=$(IFS=:; echo "${pkgs[*]}")
[ -n "${AAPT_VERBOSE:-}" ] && set -x
"$AAPT" package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -I "$FRAMEWORK" \
  "${res_args[@]}" "${asset_args[@]}" \
  ${extra:+--extra-packages "$extra"} \
  -J "$GEN" \
  -F "$APK"
