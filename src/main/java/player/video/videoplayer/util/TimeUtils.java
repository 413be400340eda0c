/*
 * Turns a seconds value into milliseconds: 0 stays 0, a positive n becomes n*1000 (for example, 7
 * gives 7000), and any negative value becomes 5000.
 */
package player.video.videoplayer.util;

public class TimeUtils {
    public static long toMillis(int progress) {
        if(progress==0){
            return 0;
        }
        return progress >=0 ? progress*1000 : 5000L;
    }
}
