/*
 * Finds up to five substrings between a start and an end marker in an HTML page, picks one by
 * index and splices a script before an insertion marker so the page hands that substring back.
 * Searching runs on a copy with newlines and spaces removed, but the splice goes into the
 * unmodified HTML, so insertBefore must occur in the original text. After parse, getMatches and
 * getHtml expose the results.
 */
package player.video.videoplayer.parser;

import java.util.ArrayList;

import player.video.videoplayer.request.XmlParser;

public class DelimitedUrlParser implements XmlParser {

    private final String startMarker, endMarker;
    private final String template;
    private int index;
    private String insertBefore;

    private ArrayList<String> matches;
    private String html;

    public DelimitedUrlParser(String start, String end, String insertbefore, String template, int index) {
        this.startMarker = start;
        this.endMarker = end;
        this.insertBefore = insertbefore == null ? "</body>" : insertbefore;
        this.index = index;
        this.template = template;
    }

    @Override
    public boolean parse(String html){
        this.html = html;
        // Positions found from here index only the whitespace-stripped copy; they are never
        // applied to this.html.
        html = this.html.replaceAll("\n","").replaceAll(" ","");

        String marker = startMarker == null ? "\"file\":" : startMarker;
        String end = endMarker == null ? ")" : endMarker;

        int start = html.indexOf(marker);
        ArrayList<String> matches = new ArrayList<>();
        int count = 0;
        while (start > -1 && count++ < 5){
            int endIdx = html.indexOf(end, start);
            if (endIdx > start) {
                // A match leaves out the start marker but keeps the end marker; with the defaults,
                // "file":decode("x") yields decode("x").
                matches.add(html.substring(start + marker.length(), endIdx + end.length()));
                // The next search starts past the end marker, so matches never overlap.
                start = html.indexOf(marker, endIdx + end.length());
            } else {
                break;
            }
        }

        // With too few matches the HTML is left unchanged and getMatches keeps its earlier value,
        // null before any successful parse.
        if (!matches.isEmpty() && matches.size() > index) {
            this.matches = matches;
            String func = matches.get(index);
            // inject a script that hands the selected match back to the page's HTML output hook
            String script = "<script>window.HTMLOUT.processHTML(" + func + ")</script>";
            if(template != null && !template.trim().isEmpty()){
                // A template replaces the default script entirely, with the selected match put
                // where %%funcplacehold%% stands.
                script = template.replace("%%funcplacehold%%", func);
            }
            // String.replace inserts the script before every occurrence of insertBefore, not just
            // the first.
            this.html = this.html.replace(insertBefore, script + insertBefore);
        }
        return false;
    }

    @Override
    public boolean shouldCache() {
        return false;
    }

    public ArrayList<String> getMatches() {
        return matches;
    }

    public String getHtml() {
        return html;
    }
}
