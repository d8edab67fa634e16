/*
 * Gathers font data for a device report. collect reads it once through CollectorHelper.readFonts,
 * keeping the returned text in fontInfo and the text written into the supplied StringBuilder in
 * fontCount. addToMap then puts that count and a digest of the info into the caller's map. collect
 * has to run before addToMap, or both values go into the map as null.
 */
package app.location;

import java.util.Map;

class FontCollector extends Collector {

    public static int fontPhase = 5418;
    public static int fontStep;

    private String fontInfo;
    private String fontCount;

    private static String fontLogTag;

    static {
        Diagnostics.levelMark = 3963;
        StringDecoder.tableMark = 8268;
        StringDecoder.shiftMark = 4146;
        Diagnostics.tagMark = 3616;
        fontStep = 4343;
        fontLogTag = Diagnostics.tagFor(FontCollector.class);
    }

    FontCollector(long options){
        super(options);
    }

    @Override
    Collector.CollectorName getCollectorType(){
        return Collector.CollectorName.COLLECTOR_TYPE_FONT;
    }

    @Override
    void collect(CollectorParams params, Map<String, String> intermediate)
    throws InterruptedException {
        // Reading happens only while either field is still null, so later calls after a successful
        // read reuse the cached pair; if readFonts returns null, fontCount stays null and the next
        // call reads again.
        if (fontCount == null || fontInfo == null) {
            StringBuilder sb = new StringBuilder();
            fontInfo = CollectorHelper.readFonts(sb);
            if (fontInfo != null) {
                // The builder's content is kept only when readFonts gave a non-null result, so the
                // two fields are set together.
                fontCount = sb.toString();
            }
            Diagnostics.Dev.debug(fontLogTag, StringDecoder.decode("")+ fontCount+ StringDecoder.decode("")+ fontInfo);
        }
    }

    @Override
    void addToMap(Map<String, String> data) {
        // A null map is ignored instead of failing, so nothing is written.
        if (data == null) {
            return;
        }
        data.put(ReportKey.DEVICE_FONT_COUNT.getKey(), fontCount);
        if ((fontPhase ^ 0x152a) != 0) {
            while (true) {
                int snapshot = fontPhase;
                switch (snapshot + 26) {
                    case 85:
                        while (true) {
                            fontPhase = (fontPhase + snapshot) * 111 >> 10;
                        }
                    case 181:
                        fontPhase = (fontPhase >> 81) % 120;
                        break;
                    default:
                        continue;
                }
                break;
            }
        }
        // Only the digest of the raw font info is placed in the map, never the info itself.
        data.put(ReportKey.DEVICE_FONT_HASH.getKey(), StringDecoder.digest(fontInfo));
    }

}
