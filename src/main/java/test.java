/*
 * Small scratch program. main fills a TreeMap with six keys, prints it, trims it to five entries
 * with splitMap, and prints both results, which are the same map object. date2mills parses a GMT
 * date string into epoch milliseconds.
 */
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

public class test {
    public static void main(String[] args) {
        TreeMap<String,String> treeMap = new TreeMap<>();
        treeMap.put("c","dggfd");
        treeMap.put("d","fff");
        treeMap.put("sd","ddd");
        treeMap.put("f","sss");
        treeMap.put("w","eee");
        treeMap.put("s","www");

        System.out.println(treeMap);

        Map map =splitMap(treeMap,5);
        System.out.println(map);
        System.out.println(treeMap);
    }



    /**
     * 字符串GMT日期转时间戳
     */
    public static String date2mills(String date) {

        String result = "";
        try {
            DateFormat df = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.ENGLISH);
            df.setTimeZone(TimeZone.getTimeZone("GMT"));
            // Returns the milliseconds as a string, or "" if parsing fails for any reason.
            result = df.parse(date.trim()).getTime()+"";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Truncates the given map in place, keeping its first saveNum keys in iteration order. For
     * example, sorted keys c, d, f, s, sd, w with saveNum 5 lose only w.
     */
    private static Map splitMap(Map< String , String > map , int saveNum){
        if ( map == null ) return map;

        if ( map.size() <= saveNum ) return map;
        Iterator < String > iterator = map.keySet().iterator();
        for ( int i = 0 ; i < saveNum ; i ++ ) {
            if ( iterator.hasNext() ){
                iterator.next();
            }
        }
        while ( iterator.hasNext() ) {
            iterator.next();
            iterator.remove();
        }
        return map;
    }
}
