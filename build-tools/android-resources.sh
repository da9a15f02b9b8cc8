#!/usr/bin/env bash
# Makes R (the app's and each library package's) and the resource package Robolectric loads, with Debian's aapt.
# args: basedir build-dir app-package (exec-maven-plugin, generate-sources)
set -euo pipefail
BASE=$1; T=$2; PKG=$3; W=$T/android; GEN=$T/generated-sources/r
FW=/usr/share/android-framework-res/framework-res.apk
# packages whose R the code reads but that stubs/ provides
STUB_PKGS=(com.bytedance.sdk.openadsdk com.moor.imkf com.m7.imkfsdk org.litepal com.zendarel.media.picker)
rm -rf "$W/aar" "$W/assets" "$GEN"; mkdir -p "$W/aar" "$W/assets" "$GEN" "$T/classes" "$T/test-classes/com/android/tools"
mapfile -t MAIN < <(tr ':' '\n' < "$W/aars-main.txt" | sed '/^$/d')
mapfile -t ALL < <(tr ':' '\n' < "$W/aars-test.txt" | sed '/^$/d')
aapt dump resources "$FW" | grep -o 'spec resource 0x0101[0-9a-f]* android:attr/[A-Za-z0-9_]*' | sed 's#.*/##' | sort -u > "$W/fw-attrs.txt"
unpack() { local d="$W/aar/$(basename "$1" .aar)"; mkdir -p "$d"; unzip -qo "$1" -d "$d"
  if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d "$2"; fi
  if [ -d "$d/libs" ]; then for j in "$d"/libs/*.jar; do unzip -qo "$j" -d "$2"; done; fi; echo "$d"; }
RES=(); PKGS=("${STUB_PKGS[@]}"); declare -A seen=()
for a in "${MAIN[@]}"; do seen[$a]=1; d=$(unpack "$a" "$T/classes")
  if [ -n "$(find "$d/res" -type f -print -quit 2>/dev/null)" ]; then RES+=(-S "$d/res"); fi
  if [ -s "$d/R.txt" ]; then PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"); fi
  if [ -d "$d/assets" ]; then cp -rn "$d/assets/." "$W/assets/"; fi; done
for a in "${ALL[@]}"; do if [ -z "${seen[$a]:-}" ]; then unpack "$a" "$T/test-classes" >/dev/null; fi; done
find "$W/aar" -path '*/res/*' -name '*.xml' -print0 | xargs -0 -r perl -e '
 open my $fh, "<", shift @ARGV or die; my %ok = map { chomp; ($_ => 1) } <$fh>;
 for my $f (@ARGV) { local $/; open my $in, "<", $f or die; my $s = <$in>; close $in; my $o = $s;
  if ($f =~ m{/values[^/]*/[^/]+\.xml$}) {
   $s =~ s{<id\s+name="([^"]+)"\s*/>}{<item type="id" name="$1"/>}g;
   $s =~ s{(<attr\b[^>]*?)\s+format="[^"]*"([^>]*\bname="android:)}{$1$2}g;
   $s =~ s{(<attr\b[^>]*\bname="android:[^"]*"[^>]*?)\s+format="[^"]*"}{$1}g;
   $s =~ s{<item\s+name="android:(\w+)"[^>]*?(?:/>|>.*?</item>)}{ $ok{$1} ? $& : "" }gse;
   $s =~ s{<attr\s+name="android:(\w+)"\s*/>}{ $ok{$1} ? $& : "" }ge;
  } else { $s =~ s{\s+android:(\w+)="[^"]*"}{ $ok{$1} ? $& : "" }ge; $s =~ s{="\@id/}{="\@+id/}g; }
  if ($s ne $o) { open my $out, ">", $f or die; print $out $s; close $out; } }' "$W/fw-attrs.txt"
if [ -d "$BASE/src/main/assets" ]; then cp -r "$BASE/src/main/assets/." "$W/assets/"; fi
aapt package -f -m --auto-add-overlay -M "$BASE/src/main/AndroidManifest.xml" -I "$FW" \
  -S "$BASE/src/main/res" "${RES[@]}" -A "$W/assets" -J "$GEN" --output-text-symbols "$W" -F "$W/resources.ap_"
APP_R="$GEN/${PKG//.//}/R.java"   # library R = subclasses of the (now non-final) app R classes
sed -i 's/public static final class \([a-z_]*\) {/public static class \1 {/' "$APP_R"
mapfile -t TYPES < <(sed -n 's/^ *public static class \([a-z_]*\) {.*/\1/p' "$APP_R")
for p in $(printf '%s\n' "${PKGS[@]}" | sort -u); do if [ "$p" = "$PKG" ]; then continue; fi
  mkdir -p "$GEN/${p//.//}"; { echo "package $p; public final class R {"
  for t in "${TYPES[@]}"; do echo " public static final class $t extends $PKG.R.$t {}"; done; echo "}"; } > "$GEN/${p//.//}/R.java"; done
printf '%s\n' "android_merged_manifest=$BASE/src/main/AndroidManifest.xml" "android_merged_assets=$W/assets" \
  "android_resource_apk=$W/resources.ap_" "android_custom_package=$PKG" > "$T/test-classes/com/android/tools/test_config.properties"
