#!/usr/bin/env bash
# Prepares an Android app for a plain-Maven Robolectric build, without AGP:
#   1. unpacks classes.jar (+ libs/*.jar) of every aar dependency into target/classes
#      (main scope) or target/test-classes (test-only), so kotlinc, javac and surefire
#      see them without any classpath tricks;
#   2. compiles src/main/res + every aar's res/ with Debian's aapt (aapt1) into
#      target/robolectric/resources.ap_, and generates the libraries' R classes
#      (androidx.core.R, androidx.compose.ui.R, ...) with ids that exist in that apk;
#   3. checks that the hand-written R.java carries exactly the ids aapt assigned;
#   4. writes com/android/tools/test_config.properties for Robolectric (binary resources).
#
# usage: android-prepare.sh BASEDIR BUILDDIR APP_PACKAGE
# expects: BUILDDIR/aar/main/*.aar (runtime scope) and BUILDDIR/aar/all/*.aar (test scope),
#          both written by maven-dependency-plugin:copy-dependencies.
set -euo pipefail

BASE=$1
OUT=$2
APP_PKG=$3
FW_RES=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}
MIN_SDK=${MIN_SDK:-23}
TARGET_SDK=${TARGET_SDK:-35}

command -v "$AAPT" >/dev/null || { echo "android-prepare: '$AAPT' not found (apt-get install aapt android-framework-res)" >&2; exit 1; }
[ -f "$FW_RES" ] || { echo "android-prepare: $FW_RES not found (apt-get install android-framework-res)" >&2; exit 1; }

X=$OUT/aar-x            # one folder per aar, fully unzipped
A=$OUT/aapt             # aapt work area
rm -rf "$X" "$A" "$OUT/generated-sources/android-r"
mkdir -p "$X" "$A/lib-res" "$A/r-java" "$OUT/classes" "$OUT/test-classes/com/android/tools" \
         "$OUT/robolectric" "$OUT/generated-sources/android-r"

# ---- 1. classes --------------------------------------------------------------------
declare -A IS_MAIN=()
for f in "$OUT"/aar/main/*.aar; do [ -e "$f" ] && IS_MAIN[$(basename "$f")]=1; done

n_main=0; n_test=0
for f in "$OUT"/aar/all/*.aar; do
  [ -e "$f" ] || continue
  name=$(basename "$f" .aar)
  unzip -q -o "$f" -d "$X/$name"
  if [ -n "${IS_MAIN[$name.aar]:-}" ]; then dest=$OUT/classes; n_main=$((n_main+1)); else dest=$OUT/test-classes; n_test=$((n_test+1)); fi
  for jar in "$X/$name/classes.jar" "$X/$name"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$dest" -x 'META-INF/MANIFEST.MF' 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA'
  done
done
echo "android-prepare: unpacked $n_main main aar(s) into target/classes, $n_test test-only aar(s) into target/test-classes"

# ---- 2. resources ------------------------------------------------------------------
S_ARGS=()
for d in "$X"/*/; do
  name=$(basename "$d")
  if [ -d "$d/res" ] && [ -n "$(find "$d/res" -type f | head -1)" ]; then
    cp -r "$d/res" "$A/lib-res/$name"
    S_ARGS+=(-S "$A/lib-res/$name")
  fi
done
# aapt2-only syntax that aapt1 rejects: <id name="x"/>  ->  <item type="id" name="x"/>
find "$A/lib-res" -path '*/values*' -name '*.xml' -exec \
  sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +

run_aapt() {
  rm -rf "$A/r-java"; mkdir -p "$A/r-java"
  "$AAPT" package -f -m --auto-add-overlay --no-version-vectors \
    -M "$BASE/src/main/AndroidManifest.xml" \
    -S "$BASE/src/main/res" "${S_ARGS[@]}" \
    -I "$FW_RES" \
    --min-sdk-version "$MIN_SDK" --target-sdk-version "$TARGET_SDK" \
    -J "$A/r-java" --output-text-symbols "$A" \
    -F "$OUT/robolectric/resources.ap_" > "$A/aapt.log" 2>&1
}

# Library resources may use framework attributes newer than framework-res.apk (API 29 in
# Debian), e.g. android:lStar (API 31) in androidx.core.  aapt1 fails on them; strip
# those references from the copied library resources and retry.
for attempt in $(seq 1 30); do
  if run_aapt; then break; fi
  fixed=0
  while IFS= read -r attr; do
    echo "android-prepare: dropping unknown framework attribute android:$attr from library resources"
    grep -rlZ "android:$attr" "$A/lib-res" | xargs -0 -r sed -i -E \
      -e "/<attr name=\"android:$attr\"[[:space:]]*\/>/d" \
      -e "s#[[:space:]]android:$attr=\"[^\"]*\"##g" \
      -e "/<item name=\"android:$attr\">[^<]*<\/item>/d"
    fixed=1
  done < <(sed -n -E \
      -e "s/.*unable to find attribute android:([A-Za-z_]+).*/\1/p" \
      -e "s/.*No resource identifier found for attribute '([A-Za-z_]+)' in package 'android'.*/\1/p" \
      -e "s/.*Style contains key with bad entry: android:([A-Za-z_]+).*/\1/p" "$A/aapt.log" | sort -u)
  if [ $fixed = 0 ]; then cat "$A/aapt.log" >&2; echo "android-prepare: aapt failed" >&2; exit 1; fi
done
[ -f "$OUT/robolectric/resources.ap_" ] || { cat "$A/aapt.log" >&2; exit 1; }
grep -v '^$' "$A/aapt.log" | head -20 || true

# Library R classes (androidx.core.R, androidx.compose.ui.R, ...): like AGP's non-transitive
# R classes, each library gets exactly the symbols of its own R.txt, with the ids aapt gave
# them in resources.ap_.  The app's own R is hand-written (checked below).
for d in "$X"/*/; do
  [ -s "$d/R.txt" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && [ "$pkg" != "$APP_PKG" ] || continue
  dir="$OUT/generated-sources/android-r/${pkg//./\/}"
  mkdir -p "$dir"
  awk -v pkg="$pkg" -v lib="$(basename "$d")" '
    NR == FNR { k = $2 " " $3; v = $0; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", v); val[k] = v; kind[k] = $1; next }
    NF >= 3 {
      k = $2 " " $3
      if (!(k in val) && $2 == "styleable" && $3 ~ /_android_/) {
        # index of a stripped framework attr (e.g. ColorStateListItem_android_lStar): alias it to
        # the app-namespace twin (ColorStateListItem_lStar) so library code still links
        twin = $2 " " $3; sub(/_android_/, "_", twin)
        if (twin in val) { val[k] = val[twin]; kind[k] = kind[twin]
          printf "android-prepare: %s: %s.R.styleable.%s aliased to the index of its app-namespace twin\n", lib, pkg, $3 > "/dev/stderr" }
      }
      if (!(k in val)) { printf "android-prepare: %s: %s.R.%s.%s not in resources.ap_, left out\n", lib, pkg, $2, $3 > "/dev/stderr"; next }
      if (!($2 in seen)) { seen[$2] = 1; types[++nt] = $2 }
      v = val[k]; gsub(/[{}]/, "", v); gsub(/^ +| +$/, "", v)
      body[$2] = body[$2] (kind[k] == "int[]" ? \
        sprintf("    public static int[] %s = { %s };\n", $3, v) : \
        sprintf("    public static int %s = %s;\n", $3, v))
    }
    END {
      printf "package %s;\n\n/** Generated by tools/android-prepare.sh from %s R.txt; ids from resources.ap_. */\npublic final class R {\n  private R() {}\n", pkg, lib
      for (i = 1; i <= nt; i++) printf "  public static final class %s {\n    private %s() {}\n%s  }\n", types[i], types[i], body[types[i]]
      printf "}\n"
    }' "$A/R.txt" "$d/R.txt" > "$dir/R.java" 2>> "$A/r-gen.log"
done
sort -u "$A/r-gen.log" 2>/dev/null | head -20 || true
echo "android-prepare: resources.ap_ $(stat -c %s "$OUT/robolectric/resources.ap_") bytes, $(find "$OUT/generated-sources/android-r" -name R.java | wc -l) library R classes"

# ---- 3. hand-written R classes must match what aapt assigned -----------------------
# The app's R (hex ids) and the player SDK's R (decimal ids), both committed.
for HAND_R in "$BASE/src/main/java/${APP_PKG//./\/}/R.java" "$BASE/src/main/java/com/valvinor/playerplus/R.java"; do
  [ -f "$HAND_R" ] || continue
  awk '
    /class [a-z_]+[ {]/ { for (i=1;i<=NF;i++) if ($i=="class") { t=$(i+1); sub(/\{.*/,"",t) } }
    { line=$0
      while (match(line, /int [A-Za-z0-9_]+ *= *(0x[0-9a-fA-F]+|[0-9]+)/)) {
        s=substr(line, RSTART+4, RLENGTH-4); line=substr(line, RSTART+RLENGTH)
        split(s, kv, /[ =]+/); v=tolower(kv[2]); if (v !~ /^0x/) v=sprintf("0x%08x", v)
        printf "int %s %s %s\n", t, kv[1], v } }' "$HAND_R" > "$A/hand-R.txt"
  missing=$(grep -vxF -f "$A/R.txt" "$A/hand-R.txt" || true)
  if [ -n "$missing" ]; then
    echo "android-prepare: $HAND_R disagrees with aapt (pin them in res/values/public.xml):" >&2
    echo "$missing" | while read -r _ t n v; do
      echo "  R.$t.$n = $v in R.java, aapt: $(grep " $t $n " "$A/R.txt" | awk '{print $4}')" >&2; done
    exit 1
  fi
  echo "android-prepare: $(basename "$(dirname "$HAND_R")")/R.java matches aapt ($(wc -l < "$A/hand-R.txt") ids)"
done

# ---- 4. Robolectric test config (binary resources mode) ----------------------------
cat > "$OUT/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$OUT/robolectric/resources.ap_
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_custom_package=$APP_PKG
EOF
