#!/usr/bin/env bash
# Called by Maven (exec-maven-plugin, phase generate-sources) after
# maven-dependency-plugin has copied every AAR dependency to
#   $AAR_MAIN_DIR/<groupId>.<artifactId>.aar   (compile scope: the support libraries)
#   $AAR_TEST_DIR/<groupId>.<artifactId>.aar   (test scope: androidx.test:monitor etc. from Robolectric)
# It
#   0. unzips each AAR next to it, into <groupId>.<artifactId>/;
#   1. puts each AAR's classes.jar (and libs/*.jar) on the class path by extracting it into
#      target/classes (main) or target/test-classes (test) -- Maven itself never does that for AARs;
#   2. compiles app + library resources with Debian's aapt into $GEN_DIR/resources.ap_
#      (read by Robolectric, see src/test/robolectric-config) and generates R.java for the app
#      package and for every library package whose classes reference their own R class.
set -euo pipefail

: "${ANDROID_MANIFEST:?}" "${ANDROID_RES_DIR:?}" "${ANDROID_ASSETS_DIR:?}" "${AAR_MAIN_DIR:?}" "${AAR_TEST_DIR:?}" "${GEN_DIR:?}" "${CLASSES_DIR:?}" "${TEST_CLASSES_DIR:?}"
AAPT="${AAPT:-aapt}"
FRAMEWORK_RES="${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}"
JAR="${JAR:-jar}"

die() { echo "[android-resources] ERROR: $*" >&2; exit 1; }

# unzip is much faster than one JVM start per archive; the JDK's jar tool is the fallback.
if command -v unzip >/dev/null 2>&1; then
  unzip_to() { unzip -q -o "$1" -d "$2"; }
else
  unzip_to() { (cd "$2" && "$JAR" xf "$1"); }
fi

command -v "$AAPT" >/dev/null 2>&1 || die "'$AAPT' not found. On Debian/Ubuntu install it with:  apt-get install -y aapt android-framework-res   (or pass -Daapt=/path/to/aapt)"
[ -f "$FRAMEWORK_RES" ] || die "framework-res.apk not found at $FRAMEWORK_RES. On Debian/Ubuntu:  apt-get install -y android-framework-res   (or pass -Dandroid.framework.res=/path/to/framework-res.apk or android.jar)"

# --- 0. unzip the AARs -----------------------------------------------------------------
unpack_aars() { # $1 = dir with <artifactId>.aar files
  local a d
  for a in "$1"/*.aar; do
    [ -f "$a" ] || continue
    d="${a%.aar}"
    if [ ! -f "$d/.unpacked" ] || [ "$a" -nt "$d/.unpacked" ]; then
      rm -rf "$d"; mkdir -p "$d"
      unzip_to "$a" "$d"
      touch "$d/.unpacked"
    fi
  done
}
unpack_aars "$AAR_MAIN_DIR"
unpack_aars "$AAR_TEST_DIR"

# --- 1. AAR classes onto the class path ------------------------------------------------
extract_classes() { # $1 = dir with unpacked AARs, $2 = class output dir
  local aars="$1" out="$2" d j stamp
  mkdir -p "$out" "$GEN_DIR/stamps"
  for d in "$aars"/*/; do
    [ -d "$d" ] || continue
    for j in "$d"classes.jar "$d"libs/*.jar; do
      [ -f "$j" ] || continue
      stamp="$GEN_DIR/stamps/$(basename "$d")-$(basename "$j").$(basename "$out")"
      if [ ! -f "$stamp" ] || [ "$j" -nt "$stamp" ] ; then
        unzip_to "$j" "$out"
        touch "$stamp"
      fi
    done
  done
  rm -f "$out/META-INF/MANIFEST.MF"
}
extract_classes "$AAR_MAIN_DIR" "$CLASSES_DIR"
extract_classes "$AAR_TEST_DIR" "$TEST_CLASSES_DIR"

# --- 2. resources ----------------------------------------------------------------------
# aapt: with several -S the first definition of a resource wins, so the app's res/ goes first.
# (The support 28.0.0 libraries define no resource twice with different values, so their
# relative order does not matter.)
res_args=()
pkgs=()
for d in "$AAR_MAIN_DIR"/*/; do
  [ -d "$d" ] || continue
  if [ -d "${d}res" ] && [ -n "$(ls -A "${d}res")" ]; then
    res_args+=(-S "${d}res")
  fi
  # A library needs an R class of its own package when its R.txt is not empty.
  if [ -s "${d}R.txt" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "${d}AndroidManifest.xml" | head -n1)
    [ -n "$pkg" ] || die "no package attribute in ${d}AndroidManifest.xml"
    case " ${pkgs[*]-} " in *" $pkg "*) ;; *) pkgs+=("$pkg") ;; esac
  fi
done
extra=$(IFS=:; echo "${pkgs[*]-}")

app_res=()
[ -d "$ANDROID_RES_DIR" ] && app_res=(-S "$ANDROID_RES_DIR")
assets=()
[ -d "$ANDROID_ASSETS_DIR" ] && assets=(-A "$ANDROID_ASSETS_DIR")

mkdir -p "$GEN_DIR" "$GEN_DIR/r"
rm -rf "$GEN_DIR/r.new"; mkdir -p "$GEN_DIR/r.new"
set -x
"$AAPT" package -f -m --auto-add-overlay \
  ${extra:+--extra-packages "$extra"} \
  -M "$ANDROID_MANIFEST" \
  "${app_res[@]}" "${res_args[@]}" "${assets[@]}" \
  -I "$FRAMEWORK_RES" \
  -J "$GEN_DIR/r.new" \
  -F "$GEN_DIR/resources.ap_"
{ set +x; } 2>/dev/null

# Copy R.java files only when they changed, so an unchanged build does not force javac
# to recompile the whole module.
(cd "$GEN_DIR/r.new" && find . -name '*.java') | while read -r f; do
  if ! cmp -s "$GEN_DIR/r.new/$f" "$GEN_DIR/r/$f"; then
    mkdir -p "$(dirname "$GEN_DIR/r/$f")"
    cp "$GEN_DIR/r.new/$f" "$GEN_DIR/r/$f"
  fi
done
rm -rf "$GEN_DIR/r.new"
echo "[android-resources] resources.ap_ and R.java for $(echo "$extra" | tr ':' '\n' | grep -c . || true) library packages + app in $GEN_DIR"
