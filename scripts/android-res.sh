#!/usr/bin/env bash
# Resource step of the build (run by Maven in generate-sources): unpacks the AARs that
# dependency:copy-dependencies left in target/aars, puts their classes in target/aar-classes,
# makes their res/ readable by Debian's aapt 1, and runs aapt over src/main/res and the libraries'
# res to write R.java (com.mellero, com.mellero.prabhudas and each library package) and the
# resource APK that Robolectric loads. Also writes BuildConfig and Robolectric's test_config.
set -euo pipefail
base=$(cd "${1:-.}" && pwd)
t="$base/target"
framework=/usr/share/android-framework-res/framework-res.apk
for tool in aapt unzip; do command -v $tool >/dev/null || { echo "missing $tool (apt-get install -y aapt android-framework-res unzip)"; exit 1; }; done
[ -f "$framework" ] || { echo "missing $framework (apt-get install -y android-framework-res)"; exit 1; }

rm -rf "$t/aar" "$t/aar-classes" "$t/generated-sources/r"
mkdir -p "$t/aar" "$t/aar-classes" "$t/generated-sources/r" "$t/robolectric-config/com/android/tools"
pkgs=(com.mellero.prabhudas)
resargs=()
for aar in "$t"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  d="$t/aar/$name"
  mkdir -p "$d"
  unzip -q -o "$aar" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -q -o "$j" -d "$t/aar-classes"; fi
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # aapt 1 knows neither API 30+ qualifiers nor some aapt2-only syntax: rewrite the fresh copy.
    find "$d/res" -maxdepth 1 -type d -regex '.*-v3[0-9]' -exec rm -rf {} +
    find "$d/res" -name '*.xml' -path '*/values*' -exec sed -i -E \
      -e 's/<id name=/<item type="id" name=/g' \
      -e 's#<dimen name="([^"]+)">([0-9.]+)%</dimen>#<item type="dimen" format="fraction" name="\1">\2%</item>#g' \
      -e 's#<attr name="android:lStar"/>#<attr name="android_lStar" format="float"/>#g' {} +
    # format= on android: attrs inside a declare-styleable
    find "$d/res" -name '*.xml' -path '*/values*' -exec perl -0pi -e \
      's{(<declare-styleable.*?</declare-styleable>)}{my $s=$1; $s=~s/(<attr name="android:[^"]+")\s+format="[^"]*"/$1/g; $s=~s/<attr format="[^"]*" (name="android:[^"]+")/<attr $1/g; $s}gse' {} +
    # material's <macro> values substituted for their @macro/ references, then dropped
    macros=$(grep -rhoE '<macro name="[^"]+">[^<]*</macro>' "$d/res" 2>/dev/null || true)
    if [ -n "$macros" ]; then
      while IFS= read -r m; do
        mn=$(sed -E 's/<macro name="([^"]+)">.*/\1/' <<<"$m"); mv=$(sed -E 's/<macro name="[^"]+">([^<]*)<\/macro>/\1/' <<<"$m")
        grep -rlF "@macro/$mn\"" "$d/res" | xargs -r sed -i "s#\"@macro/$mn\"#\"$mv\"#g" || true
        grep -rlF ">@macro/$mn<" "$d/res" | xargs -r sed -i "s#>@macro/$mn<#>$mv<#g" || true
      done <<<"$macros"
      find "$d/res" -name '*.xml' -exec sed -i -E 's#<macro name="[^"]+">[^<]*</macro>##g' {} +
    fi
    find "$d/res" -name '*.xml' -not -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
    resargs+=(-S "$d/res")
  fi
  if [ -s "$d/R.txt" ]; then
    pkgs+=("$(sed -nE 's/.*package="([^"]+)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done

rm -rf "$t/aar-classes/META-INF"
aapt package -f -m --auto-add-overlay --no-version-vectors --min-sdk-version 21 --target-sdk-version 34 \
  -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
  -S "$base/src/main/res" "${resargs[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J "$t/generated-sources/r" -F "$t/resources.ap_"

mkdir -p "$t/generated-sources/r/com/mellero"
cat > "$t/generated-sources/r/com/mellero/BuildConfig.java" <<JAVA
package com.mellero;

/** Build constants; FLAVOR is the client that controller/version/Version selects. */
public final class BuildConfig {
    public static final boolean DEBUG = true;
    public static final String APPLICATION_ID = "com.mellero";
    public static final String FLAVOR = "prabhudas";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0";
}
JAVA

cat > "$t/robolectric-config/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.mellero
PROPS
