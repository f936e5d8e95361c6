/*
 * Shared action names that the notification intents set and onStartCommand switches on.
 */
package quran.audio.book5;

public class Sabetha {
public interface ACTION{
public static String ASLI_ACT="main";
public static String PAKHSH_ACT="play";
public static String AGHAB_ACT="prev";
public static String BADI_ACT="next";
public static String VAGHF_ACT="stop";
public static String AGHAZ_ACT="startforeground";
}
}
