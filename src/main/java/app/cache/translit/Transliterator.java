/*
 * Expands a string into the spellings it could have in the other alphabet, using one shared static
 * table from single characters and six Latin digraphs to lists of candidate spellings. buildTable
 * fills the table, and ensureLoaded fills it only when the Cyrillic key а is absent. transliterate
 * reads the table without loading it, so ensureLoaded must have run after class initialization for
 * any lookup to hit. The result is the cross product of each character's candidates plus the
 * digraph readings, so it grows multiplicatively with input length.
 */
package app.cache.translit;

import androidx.annotation.VisibleForTesting;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Pattern;

import kotlin.collections.CollectionsKt;

/**
 * Object that converts a string to the set of transliteration candidates
 * between Latin and Cyrillic
 */
public final class Transliterator {
    /**
     * Shared instance; the static block calls ensureLoaded on it before charMap is reassigned.
     */
    public static final Transliterator instance;
    /**
     * Mutable and shared by all callers; keys are single characters plus the six digraphs, each
     * mapped to a CharConnection whose list holds the candidate spellings.
     */
    public static HashMap<String, CharConnection> charMap;
    /**
     * Matches only whole strings made entirely of lowercase a to z, digits and spaces; uppercase
     * or punctuation fails the match.
     */
    public static final Pattern latinPattern;
    /**
     * Same shape for Cyrillic; the range а to я follows code order, which leaves out ё.
     */
    public static final Pattern cyrillicPattern;

    static {
        instance = new Transliterator();
        // Static fields start null, so at this point ensureLoaded creates a map and builds the
        // full table into it.
        instance.ensureLoaded();
        // replaces the table built above with an empty map; ensureLoaded() rebuilds it on demand
        charMap = new HashMap<>();
        latinPattern = Pattern.compile("^[a-z0-9 ]+$");
        cyrillicPattern = Pattern.compile("^[а-я0-9 ]+$");
    }

    /**
     * Builds the dictionary table if it is missing
     */
    public final void ensureLoaded() {
        // charMap is still null when the static block calls this, so a map is created before the
        // sentinel lookup.
        if (charMap == null)
            charMap = new HashMap<>();

        // The Cyrillic letter а is the sentinel: its absence, as in the empty map left by the
        // static block, triggers a full build.
        if (charMap.get("а") == null) {
            buildTable();
        }
    }

    @VisibleForTesting
    public final ArrayList<String> transliterate(String latinStr) {
        System.currentTimeMillis();

        String str = latinStr.toLowerCase();
        // Splitting on the empty pattern yields one string per char, e.g. "sha" gives s, h, a; an
        // empty input gives a single empty string, which matches no key, so the result is an empty
        // list.
        String[] split = str.split("");

        // connections and mappedStr stay aligned: character k of mappedStr is the one whose
        // candidates sit at index k of connections.
        ArrayList<CharConnection> connections = new ArrayList<>();
        StringBuilder mappedStr = new StringBuilder();

        // Holds partial spellings; during each step the first size entries are the previous
        // prefixes and the later entries the extended ones.
        ArrayList<StringBuilder> result = new ArrayList<>();

        for (String s : split) {
            CharConnection connection = charMap.get(s);
            // Characters without a key, such as punctuation, are dropped and left out of
            // mappedStr, so a digraph can form across them: "s-h" is read like "sh".
            if (connection == null) {
                continue;
            }
            connections.add(connection);
            mappedStr.append(s);
        }

        int i = 0;
        // i counts mapped characters from 1 and also marks the end of the current pair in
        // mappedStr.
        for (CharConnection connection : connections) {
            i++;
            int size;

            // The first character seeds one prefix per candidate and skips the digraph and removal
            // steps, which need a previous character.
            if (i == 1) {
                for (String s : connection.list) {
                    result.add(new StringBuilder(s));
                }
                continue;
            } else {
                // size freezes the prefix count before appending, so the loops below read only the
                // old prefixes while the list grows.
                size = result.size();
                // New entries are ordered by candidate, then by prefix: prefixes [й, и] with
                // candidates [ю, у] append йю, ию, йу, иу.
                for (String s : connection.list) {
                    int constSize = size;
                    if (constSize > 0) {
                        int index = 0;
                        do {
                            int constIndex = index++;
                            result.add(new StringBuilder(result.get(constIndex)).append(s));
                        } while (index < constSize);
                    }
                }
            }

            // The pair is the previous and current mapped characters, e.g. "sh" at i = 2 for
            // "sha"; among pairs only the six listed Latin digraphs have table entries.
            String connectionStr = mappedStr.substring(i - 2, i);
            if (connectionStr.equals("zh")
                    || connectionStr.equals("ch")
                    || connectionStr.equals("sh")
                    || connectionStr.equals("yu")
                    || connectionStr.equals("ya")
                    || connectionStr.equals("yo")) {
                // A digraph's reading replaces the last character of each old prefix: for "sha" at
                // i = 2 the old prefix с becomes ш, щ and шь, beside the plain сх.
                CharConnection connectionExtra = charMap.get(connectionStr);
                if (connectionExtra != null)

                    if (size > 0) {
                        // Duplicates can appear: "yu" yields ю once for each of the two candidates
                        // of y.
                        int subj = 0;
                        do {
                            int constSubj = subj++;
                            for(String connectionExtraElement : connectionExtra.list) {
                                // Exactly one char is dropped; the first letters z, c, s and y all
                                // map to single characters, so this removes that letter's whole
                                // contribution.
                                String str2 = result.get(constSubj).substring(0, result.get(constSubj).length() - 1);
                                result.add(new StringBuilder(str2).append(connectionExtraElement));
                            }
                        } while (subj < size);
                    }
            }

            // Removing the first size entries discards the old prefixes, leaving only spellings
            // that cover the current character. For "sha", [с, сх, ш, щ, шь] becomes [сх, ш, щ,
            // шь], and the next step yields сха, ша, ща, шьа.
            if (size > 0) {
                int removed = 0;
                do {
                    ++removed;
                    result.remove(0);
                } while (removed < size);
            }

        }

        // Each two-candidate character doubles the count, so long inputs produce large lists.
        ArrayList<String> stringResult = new ArrayList<>();
        for (StringBuilder stringBuilder : result) {
            stringResult.add(stringBuilder.toString());
        }

        return stringResult;
    }

    /**
     * Build dictionary table
     */
    public final synchronized void buildTable() {
        // Creates the map when null so the puts below always have a target; existing keys are
        // overwritten, so building again gives the same table.
        if (charMap == null)
            charMap = new HashMap<>();

        // Each of the 33 Cyrillic letters lists one or two Latin spellings; multi-letter ones such
        // as zh or sh are appended as a whole string.
        charMap.put("а", new CharConnection(CollectionsKt.arrayListOf(new String[]{"a"})));
        charMap.put("б", new CharConnection(CollectionsKt.arrayListOf(new String[]{"b"})));
        charMap.put("в", new CharConnection(CollectionsKt.arrayListOf(new String[]{"v", "w"})));
        charMap.put("г", new CharConnection(CollectionsKt.arrayListOf(new String[]{"g"})));
        charMap.put("д", new CharConnection(CollectionsKt.arrayListOf(new String[]{"d"})));
        charMap.put("е", new CharConnection(CollectionsKt.arrayListOf(new String[]{"e"})));
        charMap.put("ё", new CharConnection(CollectionsKt.arrayListOf(new String[]{"e"})));
        charMap.put("ж", new CharConnection(CollectionsKt.arrayListOf(new String[]{"zh", "j"})));
        charMap.put("з", new CharConnection(CollectionsKt.arrayListOf(new String[]{"z"})));
        charMap.put("и", new CharConnection(CollectionsKt.arrayListOf(new String[]{"i", "y"})));
        charMap.put("й", new CharConnection(CollectionsKt.arrayListOf(new String[]{"y", "i"})));
        charMap.put("к", new CharConnection(CollectionsKt.arrayListOf(new String[]{"k"})));
        charMap.put("л", new CharConnection(CollectionsKt.arrayListOf(new String[]{"l"})));
        charMap.put("м", new CharConnection(CollectionsKt.arrayListOf(new String[]{"m"})));
        charMap.put("н", new CharConnection(CollectionsKt.arrayListOf(new String[]{"n"})));
        charMap.put("о", new CharConnection(CollectionsKt.arrayListOf(new String[]{"o"})));
        charMap.put("п", new CharConnection(CollectionsKt.arrayListOf(new String[]{"p"})));
        charMap.put("р", new CharConnection(CollectionsKt.arrayListOf(new String[]{"r"})));
        charMap.put("с", new CharConnection(CollectionsKt.arrayListOf(new String[]{"s"})));
        charMap.put("т", new CharConnection(CollectionsKt.arrayListOf(new String[]{"t"})));
        charMap.put("у", new CharConnection(CollectionsKt.arrayListOf(new String[]{"u"})));
        charMap.put("ф", new CharConnection(CollectionsKt.arrayListOf(new String[]{"f"})));
        charMap.put("х", new CharConnection(CollectionsKt.arrayListOf(new String[]{"h", "x"})));
        charMap.put("ц", new CharConnection(CollectionsKt.arrayListOf(new String[]{"c", "tc"})));
        charMap.put("ч", new CharConnection(CollectionsKt.arrayListOf(new String[]{"ch"})));
        charMap.put("ш", new CharConnection(CollectionsKt.arrayListOf(new String[]{"sh", "h"})));
        charMap.put("щ", new CharConnection(CollectionsKt.arrayListOf(new String[]{"sh"})));
        // The empty candidate lets the hard and soft signs vanish, so "объект" yields "obekt"
        // beside "ob'ekt".
        charMap.put("ъ", new CharConnection(CollectionsKt.arrayListOf(new String[]{"\'", ""})));
        charMap.put("ы", new CharConnection(CollectionsKt.arrayListOf(new String[]{"y"})));
        charMap.put("ь", new CharConnection(CollectionsKt.arrayListOf(new String[]{"\'", ""})));
        charMap.put("э", new CharConnection(CollectionsKt.arrayListOf(new String[]{"e"})));
        charMap.put("ю", new CharConnection(CollectionsKt.arrayListOf(new String[]{"yu"})));
        charMap.put("я", new CharConnection(CollectionsKt.arrayListOf(new String[]{"ya"})));

        // These keys are never hit by the per-character lookup, since split gives single
        // characters; transliterate reads them only when two consecutive mapped characters spell
        // one of them.
        charMap.put("zh", new CharConnection(CollectionsKt.arrayListOf(new String[]{"ж"})));
        charMap.put("ch", new CharConnection(CollectionsKt.arrayListOf(new String[]{"ч"})));
        charMap.put("sh", new CharConnection(CollectionsKt.arrayListOf(new String[]{"ш", "щ", "шь"})));
        charMap.put("yu", new CharConnection(CollectionsKt.arrayListOf(new String[]{"ю"})));
        charMap.put("ya", new CharConnection(CollectionsKt.arrayListOf(new String[]{"я"})));
        charMap.put("yo", new CharConnection(CollectionsKt.arrayListOf(new String[]{"ё"})));

        // Each of the 26 Latin letters lists its Cyrillic readings; q reads like k and w like v,
        // and x may also become the two letters кс.
        charMap.put("a", new CharConnection(CollectionsKt.arrayListOf(new String[]{"а"})));
        charMap.put("b", new CharConnection(CollectionsKt.arrayListOf(new String[]{"б"})));
        charMap.put("c", new CharConnection(CollectionsKt.arrayListOf(new String[]{"ц"})));
        charMap.put("d", new CharConnection(CollectionsKt.arrayListOf(new String[]{"д"})));
        charMap.put("e", new CharConnection(CollectionsKt.arrayListOf(new String[]{"е", "э", "ё"})));
        charMap.put("f", new CharConnection(CollectionsKt.arrayListOf(new String[]{"ф"})));
        charMap.put("g", new CharConnection(CollectionsKt.arrayListOf(new String[]{"г"})));
        charMap.put("h", new CharConnection(CollectionsKt.arrayListOf(new String[]{"х"})));
        charMap.put("i", new CharConnection(CollectionsKt.arrayListOf(new String[]{"и", "ы"})));
        charMap.put("j", new CharConnection(CollectionsKt.arrayListOf(new String[]{"ж", "й"})));
        charMap.put("k", new CharConnection(CollectionsKt.arrayListOf(new String[]{"к"})));
        charMap.put("l", new CharConnection(CollectionsKt.arrayListOf(new String[]{"л"})));
        charMap.put("m", new CharConnection(CollectionsKt.arrayListOf(new String[]{"м"})));
        charMap.put("n", new CharConnection(CollectionsKt.arrayListOf(new String[]{"н"})));
        charMap.put("o", new CharConnection(CollectionsKt.arrayListOf(new String[]{"о"})));
        charMap.put("p", new CharConnection(CollectionsKt.arrayListOf(new String[]{"п"})));
        charMap.put("q", new CharConnection(CollectionsKt.arrayListOf(new String[]{"к"})));
        charMap.put("r", new CharConnection(CollectionsKt.arrayListOf(new String[]{"р"})));
        charMap.put("s", new CharConnection(CollectionsKt.arrayListOf(new String[]{"с"})));
        charMap.put("t", new CharConnection(CollectionsKt.arrayListOf(new String[]{"т"})));
        charMap.put("u", new CharConnection(CollectionsKt.arrayListOf(new String[]{"ю", "у"})));
        charMap.put("v", new CharConnection(CollectionsKt.arrayListOf(new String[]{"в"})));
        charMap.put("w", new CharConnection(CollectionsKt.arrayListOf(new String[]{"в"})));
        charMap.put("x", new CharConnection(CollectionsKt.arrayListOf(new String[]{"х", "кс"})));
        charMap.put("y", new CharConnection(CollectionsKt.arrayListOf(new String[]{"й", "и"})));
        charMap.put("z", new CharConnection(CollectionsKt.arrayListOf(new String[]{"з"})));
        // The apostrophe reads as a soft or hard sign, the reverse of the ъ and ь entries.
        charMap.put("\'", new CharConnection(CollectionsKt.arrayListOf(new String[]{"ь", "ъ"})));

        // Space and digits map to themselves, so they carry into every candidate instead of being
        // dropped as unknown.
        charMap.put(" ", new CharConnection(CollectionsKt.arrayListOf(new String[]{" "})));

        charMap.put("0", new CharConnection(CollectionsKt.arrayListOf(new String[]{"0"})));
        charMap.put("1", new CharConnection(CollectionsKt.arrayListOf(new String[]{"1"})));
        charMap.put("2", new CharConnection(CollectionsKt.arrayListOf(new String[]{"2"})));
        charMap.put("3", new CharConnection(CollectionsKt.arrayListOf(new String[]{"3"})));
        charMap.put("4", new CharConnection(CollectionsKt.arrayListOf(new String[]{"4"})));
        charMap.put("5", new CharConnection(CollectionsKt.arrayListOf(new String[]{"5"})));
        charMap.put("6", new CharConnection(CollectionsKt.arrayListOf(new String[]{"6"})));
        charMap.put("7", new CharConnection(CollectionsKt.arrayListOf(new String[]{"7"})));
        charMap.put("8", new CharConnection(CollectionsKt.arrayListOf(new String[]{"8"})));
        charMap.put("9", new CharConnection(CollectionsKt.arrayListOf(new String[]{"9"})));
    }
}
