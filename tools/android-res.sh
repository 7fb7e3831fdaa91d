#!/usr/bin/env bash
# Android build step for Maven, run by exec-maven-plugin in generate-sources (see pom.xml).
#  1. copies src/main/java minus build-excludes.txt to target/generated-sources/app-src
#     (the one source root of BOTH kotlinc and javac);
#  2. unpacks every AAR Maven resolved (lists written by dependency:build-classpath):
#     main AARs' classes.jar + libs/*.jar -> target/classes, test-only AARs' -> target/test-classes;
#  3. links src/main/res + every main AAR's res/ with aapt (v1) against Debian's framework-res.apk,
#     writing R.java for the app package and for every library package, and target/android/resources.ap_;
#     then links src/main/ring (the push rings, package id 0x04) with aapt2 and adds it to resources.ap_;
#  4. writes com/android/tools/test_config.properties (Robolectric's build-system API) to target/test-classes.
# Needs: bash, GNU tar/sed/awk/grep, unzip, java, aapt (+ its aapt2) + android-framework-res (apt-get install aapt android-framework-res unzip).
set -euo pipefail
shopt -s inherit_errexit

BASE=${1:?usage: android-res.sh BASEDIR R_PACKAGE}
RPKG=${2:?usage: android-res.sh BASEDIR R_PACKAGE}
AAPT=${AAPT:-aapt}
AAPT2=${AAPT2:-aapt2}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}

T=$BASE/target
OUT=$T/android                       # aapt outputs, AAR lists, merged assets
AARS=$T/aar                          # one folder per unpacked AAR
SRC=$T/generated-sources/app-src     # = <sourceDirectory> in the pom
MANIFEST=$BASE/src/main/AndroidManifest.xml

command -v "$AAPT2" >/dev/null || { echo "aapt2 not found: apt-get install aapt" >&2; exit 1; }
command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES missing: apt-get install android-framework-res" >&2; exit 1; }
mkdir -p "$OUT" "$AARS"

# --- 1. sources minus the exclude list --------------------------------------------------------
rm -rf "$SRC" && mkdir -p "$SRC"
{ grep -v -e '^[[:space:]]*#' -e '^[[:space:]]*$' "$BASE/build-excludes.txt" 2>/dev/null || true; } \
  | sed 's/[[:space:]]*$//' > "$OUT/excludes.txt"
# GNU tar: each line is an unanchored glob ('*' also crosses '/'); file mtimes are kept.
tar -C "$BASE/src/main/java" --exclude-from="$OUT/excludes.txt" -cf - . | tar -C "$SRC" -xf -

# --- 2. AARs ----------------------------------------------------------------------------------
read_list() { tr ':' '\n' < "$1" | sed '/^[[:space:]]*$/d'; }   # ':'-separated, in Maven's order

unpack() {    # $1 = .aar file; unpacks it once (made aapt-v1-friendly), prints the folder
  local aar=$1 d ids
  d=$AARS/$(basename "$(dirname "$(dirname "$(dirname "$aar")")")")_$(basename "$aar" .aar)
  if [ ! -f "$d/.unpacked" ] || [ "$aar" -nt "$d/.unpacked" ] || [ "$0" -nt "$d/.unpacked" ]; then
    rm -rf "$d" && mkdir -p "$d" && unzip -q -o "$aar" -d "$d"
    if [ -d "$d/res" ]; then
      # same meaning, syntax aapt v1 knows: <id name=x/> -> <item type="id" name=x/>; no format= on
      # android: attrs in <declare-styleable> (aapt v1 reads them as redefinitions); <dimen>30%</dimen>
      # -> <item type="dimen" format="fraction">
      find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
        -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' \
        -e 's#<dimen name="([^"]*)">([-0-9.]+%p?)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g' \
        {} +
      # no <macro> in aapt v1 (material >= 1.8): inline every @macro/x, drop the definitions
      if grep -rqs '<macro name=' "$d/res"; then
        grep -rhoE '<macro name="[^"]+">[^<]*</macro>' "$d/res" \
          | sed -E 's#<macro name="([^"]+)">([^<]*)</macro>#\1\t\2#' \
          | awk -F'\t' '{gsub(/[&\\]/,"\\\\&",$2); printf "s\001@macro/%s\\b\001%s\001g\n",$1,$2}' > "$d/macros.sed"
        find "$d/res" -name '*.xml' -exec sed -i -f "$d/macros.sed" -f "$d/macros.sed" -e '/<macro name=/d' {} +
      fi
      # aapt v1 wants an @id/x declared before it is used: declare every referenced id up front
      ids=$(grep -rhoE '@id/[A-Za-z0-9_]+' "$d/res" | cut -c5- | sort -u || true)
      if [ -n "$ids" ]; then
        mkdir -p "$d/res/values"
        { echo '<resources>'; printf '  <item type="id" name="%s"/>\n' $ids; echo '</resources>'; } > "$d/res/values/aapt1-ids.xml"
      fi
    fi
    touch "$d/.unpacked"
  fi
  echo "$d"
}

classes_to() {  # $1 = unpacked AAR folder, $2 = class folder already on Maven's class path
  local j
  for j in "$1/classes.jar" "$1"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -q -o "$j" -d "$2"; fi
  done
  rm -rf "$2/module-info.class" "$2/META-INF/versions" "$2/META-INF/MANIFEST.MF"
}

# another dependency set than last build: drop library classes unpacked then (compilers rerun anyway)
if ! cat "$OUT/aars-main.txt" "$OUT/aars-all.txt" | cmp -s - "$OUT/aars.last"; then
  rm -rf "$T/classes" "$T/test-classes"
  cat "$OUT/aars-main.txt" "$OUT/aars-all.txt" > "$OUT/aars.last"
fi
mkdir -p "$T/classes" "$T/test-classes/com/android/tools"

MAIN_AARS=$(read_list "$OUT/aars-main.txt")
RES_ARGS=(-S "$BASE/src/main/res")   # first -S wins: app, then AARs in Maven's order
PKGS=()
rm -rf "$OUT/assets" && mkdir -p "$OUT/assets"
for aar in $MAIN_AARS; do
  d=$(unpack "$aar")
  classes_to "$d" "$T/classes"
  if [ -d "$d/assets" ]; then cp -R "$d/assets/." "$OUT/assets/"; fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then RES_ARGS+=(-S "$d/res"); fi
  if [ -s "$d/R.txt" ] || [ -d "$d/res" ]; then          # the library's code uses <its package>.R
    p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2 || true)
    if [ -n "$p" ] && [ "$p" != "$RPKG" ]; then PKGS+=("$p"); fi
  fi
done
for aar in $(read_list "$OUT/aars-all.txt"); do            # test-only AARs (androidx.test:monitor ...)
  grep -qxF "$aar" <<< "$MAIN_AARS" || classes_to "$(unpack "$aar")" "$T/test-classes"
done
if [ -d "$BASE/src/main/assets" ]; then cp -R "$BASE/src/main/assets/." "$OUT/assets/"; fi

# --- 3. aapt: one resource table for app + libraries, an R.java per package --------------------
PKGS+=(com.netease.yunxin.kit.call com.netease.yunxin.nertc.ui)  # the call kit's and call UI's own R (in src/main/res)
INCLUDES=(-I "$FRAMEWORK_RES")
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)
"$AAPT" package -f -m --auto-add-overlay --no-crunch \
  -M "$MANIFEST" "${RES_ARGS[@]}" -A "$OUT/assets" "${INCLUDES[@]}" \
  --custom-package "$RPKG" ${EXTRA:+--extra-packages "$EXTRA"} \
  -J "$SRC" --output-text-symbols "$OUT" -F "$OUT/resources.ap_"

# --- 3b. the push rings: raw sounds at the fixed ids 0x0404xxxx that PushIntentRouter names, in their own
# package (id 0x04; aapt v1 can't choose one, aapt2 can, with stable ids), added to the same resource table
RING=$BASE/src/main/ring
"$AAPT2" compile --dir "$RING/res" -o "$OUT/ring-res.zip"
"$AAPT2" link --package-id 0x04 --allow-reserved-package-id --stable-ids "$RING/stable-ids.txt" \
  -I "$FRAMEWORK_RES" --manifest "$RING/AndroidManifest.xml" -o "$OUT/ring.ap_" "$OUT/ring-res.zip"
"${JAVA_HOME:+$JAVA_HOME/bin/}java" "$BASE/tools/MergeResourcePackage.java" "$OUT/resources.ap_" "$OUT/ring.ap_"

# --- 4. Robolectric 4.18.1 reads exactly these three keys ----------------------------------------
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$MANIFEST
android_resource_apk=$OUT/resources.ap_
android_custom_package=$RPKG
EOF
echo "android-res: $(( ${#RES_ARGS[@]} / 2 )) res dirs, R for $RPKG + $(printf '%s\n' "${PKGS[@]}" | sort -u | grep -c .) library packages"
