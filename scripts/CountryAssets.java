// Writes the country assets that login/CountryRegistry and login/CountryList read:
// countryArray{,_en,_tw}.json (an array of {dial_code, code, name}) and sortedChnames{,_en,_tw}.xml
// (<key>letter</key> headers, each followed by <string>name +dial code</string> rows).
// Dial codes and region codes come from libphonenumber's data, names from the JDK's locale names
// (simplified Chinese, English, traditional Chinese), the index letter of a name from ICU's
// alphabetic index (pinyin initials for Chinese names; icu4j comes with Robolectric). Run once
// from the project root; the output is committed:
//   m2=$HOME/.m2/repository
//   java -cp $m2/com/googlecode/libphonenumber/libphonenumber/9.0.43/libphonenumber-9.0.43.jar:$m2/com/ibm/icu/icu4j/79.1/icu4j-79.1.jar scripts/CountryAssets.java
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.ibm.icu.text.AlphabeticIndex;
import com.ibm.icu.text.Collator;
import com.ibm.icu.util.ULocale;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;

public class CountryAssets {

    record Country(String region, int dialCode, String name) {}

    public static void main(String[] args) throws Exception {
        write("", Locale.SIMPLIFIED_CHINESE);
        write("_en", Locale.ENGLISH);
        write("_tw", Locale.TRADITIONAL_CHINESE);
    }

    static void write(String suffix, Locale locale) throws Exception {
        PhoneNumberUtil util = PhoneNumberUtil.getInstance();
        List<Country> countries = new ArrayList<>();
        for (String region : util.getSupportedRegions()) {
            countries.add(new Country(region, util.getCountryCodeForRegion(region),
                    new Locale("", region).getDisplayCountry(locale)));
        }
        // CountryRegistry keeps the last country of a shared dial code, so the dial code's main
        // region (libphonenumber's) comes last: +1 is the United States, +44 the United Kingdom.
        countries.sort(Comparator.comparingInt(Country::dialCode)
                .thenComparing(c -> c.region().equals(util.getRegionCodeForCountryCode(c.dialCode())))
                .thenComparing(Country::region));
        StringBuilder json = new StringBuilder("[\n");
        for (Country c : countries) {
            json.append(String.format("  {\"dial_code\": \"+%d\", \"code\": \"%s\", \"name\": \"%s\"},\n",
                    c.dialCode(), c.region(), c.name().replace("\"", "\\\"")));
        }
        json.setLength(json.length() - 2);
        json.append("\n]\n");
        Path dir = Path.of("src/main/assets");
        Files.createDirectories(dir);
        Files.writeString(dir.resolve("countryArray" + suffix + ".json"), json, StandardCharsets.UTF_8);

        AlphabeticIndex.ImmutableIndex<String> index = new AlphabeticIndex<String>(
                locale == Locale.ENGLISH ? ULocale.ENGLISH : ULocale.SIMPLIFIED_CHINESE).buildImmutableIndex();
        Collator collator = Collator.getInstance(locale);
        TreeMap<String, List<Country>> byLetter = new TreeMap<>(
                Comparator.comparing((String l) -> l.equals("#")).thenComparing(l -> l));
        for (Country c : countries) {
            String letter = index.getBucket(index.getBucketIndex(c.name())).getLabel();
            byLetter.computeIfAbsent(letter.matches("[A-Z]") ? letter : "#", l -> new ArrayList<>()).add(c);
        }
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<dict>\n");
        byLetter.forEach((letter, list) -> {
            list.sort((a, b) -> collator.compare(a.name(), b.name()));
            xml.append("  <key>").append(letter).append("</key>\n  <array>\n");
            for (Country c : list) {
                xml.append("    <string>").append(c.name().replace("&", "&amp;"))
                        .append(" +").append(c.dialCode()).append("</string>\n");
            }
            xml.append("  </array>\n");
        });
        xml.append("</dict>\n");
        Files.writeString(dir.resolve("sortedChnames" + suffix + ".xml"), xml, StandardCharsets.UTF_8);
    }
}
