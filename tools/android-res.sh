#!/usr/bin/env bash
# Called by exec-maven-plugin in generate-sources (see pom.xml), after
# maven-dependency-plugin copied every resolved AAR (repository layout) into
#   target/aar/main  (compile+runtime scope)   and   target/aar/test (test scope).
# It
#   0. unzips each .aar next to itself (<name>.aar -> <name>/);
#   1. unzips classes.jar (+ libs/*.jar) of every main AAR into target/classes and
#      of every test AAR into target/test-classes  -> they are on the class paths;
#   2. copies each main AAR's res/ (minus folders for API > 29, which Debian's
#      API-29 framework-res cannot link), rewrites aapt2-only syntax
#      (aapt2-res-compat.pl), runs Debian's aapt once over the library's own res +
#      all AAR res -> resource APK + R.java of the library package, then writes the
#      R class of every AAR package from its R.txt (r-class.awk);
#   3. writes com/android/tools/test_config.properties (what Android Gradle's
#      includeAndroidResources writes) so Robolectric loads that APK + manifest.
set -euo pipefail

BASEDIR=${1:?basedir}
TARGET=${2:?target dir}
PKG=${3:?android package}
SRCMAIN=${4:-$BASEDIR/src/main}   # holds AndroidManifest.xml and res/
ASSETS=${5:-}                     # assets folder handed to aapt -A (read by Robolectric)
[ -n "$ASSETS" ] && [ ! -d "$ASSETS" ] && ASSETS=
MAX_API=${MAX_API:-29}   # API level of /usr/share/android-framework-res/framework-res.apk
FRAMEWORK=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}

command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: apt-get install -y android-framework-res" >&2; exit 1; }

MANIFEST="$SRCMAIN/AndroidManifest.xml"
RES="$SRCMAIN/res"
GEN="$TARGET/generated-sources/r"
OUT="$TARGET/android"
RESCOPY="$OUT/aar-res"
STAMP="$OUT/.stamp"

# --- up to date? (skip when nothing changed since the last run) ---------------
if [ -f "$STAMP" ] && [ -d "$GEN" ] && [ -f "$OUT/resources.ap_" ] \
   && [ -z "$(find "$MANIFEST" "$RES" ${ASSETS:+"$ASSETS"} "$TARGET/aar" "$0" -newer "$STAMP" -print -quit 2>/dev/null)" ] \
   && [ -f "$TARGET/test-classes/com/android/tools/test_config.properties" ] \
   && [ -f "$TARGET/classes/.aar-classes" ]; then
  echo "[android-res] up to date"
  exit 0
fi
rm -rf "$GEN" "$OUT"

# --- 0. explode the .aar files ----------------------------------------------
while IFS= read -r -d '' f; do
  d=${f%.aar}
  rm -rf "$d"; mkdir -p "$d"
  unzip -qq -o "$f" -d "$d"
  rm -f "$d/lint.jar" "$d/annotations.zip" "$d/inspector.jar"
done < <(find "$TARGET/aar" -name '*.aar' -print0 2>/dev/null)
mkdir -p "$GEN" "$OUT" "$RESCOPY" "$TARGET/classes" "$TARGET/test-classes/com/android/tools"

# --- 1. AAR classes onto the class paths -----------------------------------
unpack_classes() { # $1 = aar root, $2 = destination
  local n=0
  while IFS= read -r -d '' aar; do
    [ -f "$aar/classes.jar" ] && unzip -qq -o "$aar/classes.jar" -d "$2" && n=$((n+1))
    if [ -d "$aar/libs" ]; then
      for j in "$aar"/libs/*.jar; do [ -f "$j" ] && unzip -qq -o "$j" -d "$2"; done
    fi
  done < <(find "$1" -name AndroidManifest.xml -printf '%h\0' 2>/dev/null | sort -z)
  echo "$n"
}
nm=$( [ -d "$TARGET/aar/main" ] && unpack_classes "$TARGET/aar/main" "$TARGET/classes" || echo 0)
nt=$( [ -d "$TARGET/aar/test" ] && unpack_classes "$TARGET/aar/test" "$TARGET/test-classes" || echo 0)
rm -f "$TARGET/classes/META-INF/MANIFEST.MF" "$TARGET/test-classes/META-INF/MANIFEST.MF"
touch "$TARGET/classes/.aar-classes"
echo "[android-res] AAR classes: $nm main AARs -> target/classes, $nt test AARs -> target/test-classes"

# --- 2. resources ----------------------------------------------------------
# Keep a resource folder unless its -vNN qualifier is above MAX_API.
keep_dir() {
  local d=$1 v
  v=$(sed -n 's/.*-v\([0-9][0-9]*\)$/\1/p' <<<"$d")
  [ -z "$v" ] || [ "$v" -le "$MAX_API" ]
}
# public android:attr names of the framework-res we link against
KNOWN="$OUT/framework-attrs.txt"
aapt dump resources "$FRAMEWORK" | sed -n 's/.*spec resource 0x0101[0-9a-f]* android:attr\/\([A-Za-z0-9_]*\): flags=0x40000000.*/\1/p' > "$KNOWN"
UNKNOWN="$OUT/unknown-android-attrs.txt"; : > "$UNKNOWN"
SARGS=()
[ -d "$RES" ] && SARGS+=(-S "$RES")
AARDIRS=()
while IFS= read -r -d '' aar; do
  AARDIRS+=("$aar")
  if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
    rel=${aar#"$TARGET/aar/main/"}
    dst="$RESCOPY/${rel//\//_}"
    mkdir -p "$dst"
    for d in "$aar"/res/*/; do
      d=${d%/}; b=$(basename "$d")
      keep_dir "$b" && cp -r "$d" "$dst/"
    done
    perl "$(dirname "$0")/aapt2-res-compat.pl" "$dst" "$KNOWN" >> "$UNKNOWN"
    SARGS+=(-S "$dst")
  fi
done < <(find "$TARGET/aar/main" -name AndroidManifest.xml -printf '%h\0' 2>/dev/null | sort -z)

# placeholder attrs for android:X styleable entries unknown to API-29 framework-res
COMPAT="$OUT/compat-res"
mkdir -p "$COMPAT/values"
{ echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
  sort -u "$UNKNOWN" | while read -r a; do [ -n "$a" ] && echo "  <attr name=\"android_$a\" format=\"reference|string|integer|boolean|color|float|dimension|fraction\"/>"; done
  echo '</resources>'; } > "$COMPAT/values/android-compat-attrs.xml"
SARGS+=(-S "$COMPAT")
echo "[android-res] android attrs unknown to framework-res API $MAX_API: $(sort -u "$UNKNOWN" | paste -sd' ' -)"

echo "[android-res] aapt: $(( ${#SARGS[@]} / 2 )) resource dirs"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$MANIFEST" -I "$FRAMEWORK" "${SARGS[@]}" ${ASSETS:+-A "$ASSETS"} \
  -J "$GEN" --custom-package "$PKG" \
  -F "$OUT/resources.ap_" --output-text-symbols "$OUT"

# R classes of the AAR packages: each with the symbols of its own R.txt (as AGP
# does), values from the table aapt just built. (aapt's --extra-packages would
# copy ALL ~8000 symbols into every package: 78 x 3 MB of R.java.)
declare -A RTXT   # package -> R.txt files of the AARs with that package
for aar in "${AARDIRS[@]}"; do
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && [ "$p" != "$PKG" ] && [ -s "$aar/R.txt" ] && RTXT[$p]+="$aar/R.txt"$'\n'
done
npk=0
for pkg in "${!RTXT[@]}"; do
  mapfile -t rtxts < <(printf '%s' "${RTXT[$pkg]}")
  dir="$GEN/${pkg//.//}"; mkdir -p "$dir"
  awk -v pkg="$pkg" -f "$(dirname "$0")/r-class.awk" "$OUT/R.txt" "${rtxts[@]}" > "$dir/R.java"
  npk=$((npk+1))
done
echo "[android-res] R classes: $PKG (all symbols) + $npk AAR packages"

# --- 3. Robolectric: what AGP's includeAndroidResources writes --------------
cat > "$TARGET/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$OUT/resources.ap_
android_merged_manifest=$MANIFEST
android_custom_package=$PKG
EOF
touch "$STAMP"
echo "[android-res] R.java -> $GEN ; resource APK -> $OUT/resources.ap_"
