package org.dalrera.writingtask1.AWL;

import android.util.Log;

import java.util.List;

/**
 * Text helpers for key-word exercises and for time strings in m:s and h:mm:s form. It holds no
 * state, so one instance can serve any number of calls.
 */
public class ModifyStrings {
    private static final String TAG = "ModifyStrings";

    //constructor
    public ModifyStrings() {
    }

    //When a key word from the AWL is inside brackets "[]" in a sentence, remove the brackets
    // This also handles the key word capitalised at the beginning of a sentence
    public String removeKeyWordBrackets(String sentence, String key_word){
        Log.d(TAG, "removeKeyWordBrackets" + sentence + key_word);
        String titledWord; //String for this word when in capitals is at the beginning of a sentence
        key_word = key_word.trim(); //makes sure no spaces before or after the key word
        // Only exact bracketed matches change. "[Data]" with key word "data" is caught by the
        // titled pass below, but "[DATA]" is left as it is.
        sentence = sentence.replace("[" + key_word + "]", key_word);
        //create the key word with a capitalised letter instead of small
        titledWord = key_word.substring(0, 1).toUpperCase() + key_word.substring(1);
        sentence = sentence.replace("[" + titledWord + "]", titledWord); //replaces key word title form
        return sentence;
    }

    //When a key word from the AWL is inside brackets "[]" in multiple sentences, remove the brackets
    // This also handles the key word capitalised at the beginning of a sentence
    public List<String> removeKeyWordBracketsFromList(List<String> myStringList, String key_word){
        Log.d(TAG, "removeKeyWordBracketsFromList" + key_word);
        // The list is changed in place and the same list is returned, so it must support set(). An
        // empty list comes back unchanged.
        for (int x = 0; x < myStringList.size(); x++) {  //while there are still entries left in the list
            myStringList.set(x, removeKeyWordBrackets(myStringList.get(x), key_word));
        }
        return myStringList;
    }

    //When a key word from the AWL needs to be removed from a sentence and replaced with a blank
    // This also handles the key word capitalised at the beginning of a sentence
    public String replaceKeyWordBlank(String sentence, String key_word){
        Log.d(TAG, "replaceKeyWordBlank" + sentence + key_word);
        String titledWord; //String for this word when in capitals is at the beginning of a sentence
        key_word = key_word.trim(); //makes sure no spaces before or after the key word
        // replace() matches anywhere in the sentence, including inside longer words. Key word
        // "area" turns "areas" into "______s". The blank is always six underscores, whatever the
        // word length.
        sentence = sentence.replace(key_word, "______");
        //create the key word with a capitalised letter instead of small
        titledWord = key_word.substring(0, 1).toUpperCase() + key_word.substring(1);
        sentence = sentence.replace(titledWord, "______"); //replaces key word title form
        return sentence;
    }

    //When a key word from the AWL needs to be removed from multiple sentences and replaced with a blank
    // This also handles the key word capitalised at the beginning of a sentence
    public List<String> replaceKeyWordBlankInList(List<String> myStringList, String key_word){
        Log.d(TAG, "replaceKeyWordBlankInList" + key_word);
        for (int x = 0; x < myStringList.size(); x++) {  //while there are still entries left in the list
            // Same in-place rule as removeKeyWordBracketsFromList: the list needs set(), and an
            // empty list is returned unchanged.
            myStringList.set(x, replaceKeyWordBlank(myStringList.get(x), key_word));
        }
        return myStringList;
    }

    //When a key word from the AWL needs to be shown in bold in a sentence
    // This also handles the key word capitalised at the beginning of a sentence
    public String makeKeyWordBold(String sentence, String key_word){
        Log.d(TAG, "makeKeyWordBold" + sentence + key_word);
        String titledWord; //String for this word when in capitals is at the beginning of a sentence
        key_word = key_word.trim(); //makes sure no spaces before or after the key word
        // Wraps every occurrence in HTML bold tags, including occurrences inside longer words.
        sentence = sentence.replace(key_word, "<b>" + key_word + "</b>");
        //create the key word with a capitalised letter instead of small
        titledWord = key_word.substring(0, 1).toUpperCase() + key_word.substring(1);
        sentence = sentence.replace(titledWord, "<b>" + titledWord + "</b>"); //replaces key word title form
        return sentence;
    }

    public String secondsToTime(int seconds){ //accepts a seconds and returns a time m:s
        // Seconds are not zero-padded: 125 gives "2:5" and 60 gives "1:0". timeInSeconds reads
        // either form back to the same number.
        long minutes = seconds/60; //turn seconds into minutes for time
        seconds = seconds % 60; //find how many more seconds there are after calculating the minutes
        return String.format("%d:%d", minutes, seconds);
    }

    //SPECIALLY for total times - turn a time in minutes:seconds into hours:minutes:seconds
    public String formatTimeinHoursMinutes(String time){ //accepts a time-string of mm:ss and returns a time h:mm:ss
        // Expects "mm:ss" where minutes may exceed 59: "125:07" gives "2:05:07". Seconds are
        // copied unchanged, so they must already be below 60. Fewer than two fields throws
        // ArrayIndexOutOfBoundsException, and non-digits throw NumberFormatException.
        String[] parts = time.split(":");
        int minutes = Integer.parseInt(parts[0]);
        int seconds = Integer.parseInt(parts[1]);
        int hours = minutes/60;
        minutes = minutes % 60; //find how many more minutes there are after calculating the hours
        return String.format("%d:%02d:%02d", hours, minutes, seconds);
    }

    //finds the quickest of 2 times (h:mm:ss)
    public String findQuickestTime(String time1, String time2){
        Log.d(TAG, "findQuickestTime" + time1 + time2);
        String[] time1Parts = time1.split(":");
        String[] time2Parts = time2.split(":");
        int hours1 = Integer.parseInt(time1Parts[0]);
        int minutes1 = Integer.parseInt(time1Parts[1]);
        int seconds1 = Integer.parseInt(time1Parts[2]);
        int hours2 = Integer.parseInt(time2Parts[0]);
        int minutes2 = Integer.parseInt(time2Parts[1]);
        int seconds2 = Integer.parseInt(time2Parts[2]);

        // Compares numbers field by field, so "0:05:9" is quicker than "0:05:10" even though it
        // sorts later as text. Equal times return time2. The order is only right when minutes and
        // seconds are below 60.
        if (hours1 < hours2){
            return time1;
        } else if ((hours1 == hours2) && (minutes1 < minutes2)){
            return time1;
        } else if ((hours1 == hours2) && (minutes1 == minutes2) && (seconds1 < seconds2)) {
            return time1;
        }
        return time2;
    }

    //accepts a time(mm:ss) and returns it as an int in seconds
    public int timeInSeconds(String time){
        // "2:05" gives 125. Only the first two fields are read, so an h:mm:ss string would have
        // its hours counted as minutes.
        String[] parts = time.split(":");
        int minutes = Integer.parseInt(parts[0]);
        int seconds = Integer.parseInt(parts[1]);
        return seconds + (minutes*60);
    }

    //get the total of 2 times (h:mm:s + h:mm:s)
    // The games' times are m:ss:t, so the fields named hours, minutes and seconds below hold
    // minutes, seconds and tenths: the last carries at 10 and the middle one at 60.
    public String total2Times(String time1, String time2){
        Log.d(TAG, "total2Times" + time1 + time2);
        // Both times need three colon-separated integer fields, or parsing throws before any sum
        // is made.
        String[] time1Parts = time1.split(":");
        String[] time2Parts = time2.split(":");
        int hours0 = Integer.parseInt(time1Parts[0]);
        int minutes0 = Integer.parseInt(time1Parts[1]);
        int seconds0 = Integer.parseInt(time1Parts[2]);
        int hours1 = Integer.parseInt(time2Parts[0]);
        int minutes1 = Integer.parseInt(time2Parts[1]);
        int seconds1 = Integer.parseInt(time2Parts[2]);
        int hours;
        int minutes;
        int seconds;

        seconds = seconds0 + seconds1;
        minutes = minutes0 + minutes1;
        hours = hours0 + hours1;

        if (seconds >= 10){ //carry over into the minutes
            minutes += 1; //add another minutes
            seconds %= 10; //only keep seconds after calculating the minutes if any
        }

        if (minutes >= 60){ //carry over into the hours
            hours += 1; //add another hour
            minutes %= 60; //only keep minutes after calculating the hours if any
        }

        // Minutes are padded to two digits and seconds are not: 1, 5 and 3 give "1:05:3".
        return String.format("%d:%02d:%d", hours, minutes, seconds);
    }
    //accept 5 times in h:mm:s format, and return 1 time h:mm:s
    // As in total2Times the fields are minutes, seconds and tenths, so "seconds" carries at 10.
    public String findTotalTime(String time1, String time2, String time3, String time4, String time5){
        Log.d(TAG, "findTotalTime" + time1 + time2 + time3 + time4 + time5);
        // All five times need three integer fields. Any malformed one throws before anything is
        // summed.
        String[] time1Parts = time1.split(":");
        String[] time2Parts = time2.split(":");
        String[] time3Parts = time3.split(":");
        String[] time4Parts = time4.split(":");
        String[] time5Parts = time5.split(":");
        int hours0 = Integer.parseInt(time1Parts[0]);
        int minutes0 = Integer.parseInt(time1Parts[1]);
        int seconds0 = Integer.parseInt(time1Parts[2]);
        int hours1 = Integer.parseInt(time2Parts[0]);
        int minutes1 = Integer.parseInt(time2Parts[1]);
        int seconds1 = Integer.parseInt(time2Parts[2]);
        int hours2 = Integer.parseInt(time3Parts[0]);
        int minutes2 = Integer.parseInt(time3Parts[1]);
        int seconds2 = Integer.parseInt(time3Parts[2]);
        int hours3 = Integer.parseInt(time4Parts[0]);
        int minutes3 = Integer.parseInt(time4Parts[1]);
        int seconds3 = Integer.parseInt(time4Parts[2]);
        int hours4 = Integer.parseInt(time5Parts[0]);
        int minutes4 = Integer.parseInt(time5Parts[1]);
        int seconds4 = Integer.parseInt(time5Parts[2]);
        int hours;
        int minutes;
        int seconds;

        seconds = seconds0 + seconds1 + seconds2 + seconds3 + seconds4;
        minutes = minutes0 + minutes1 + minutes2 + minutes3 + minutes4;
        hours = hours0 + hours1 + hours2 + hours3 + hours4;

        //carry the seconds over into the minutes
        if (seconds >= 40){
            minutes += 4;
            seconds %= 10; //only keep seconds after subtracting the minutes if any
        } else if (seconds >= 30){
            minutes += 3;
            seconds %= 10; //only keep seconds after subtracting the minutes if any
        } else if (seconds >= 20){
            minutes += 2;
            seconds %= 10; //only keep seconds after subtracting the minutes if any
        } else if (seconds >= 10){
            minutes += 1; //add another minutes
            seconds %= 10; //only keep seconds after calculating the minutes if any
        }

        if (minutes >= 240){ //if there is 240 minutes
            hours += 4; //add 4 hours
            minutes %= 60; //only keep minutes after subtracting the hours if any
        }

        //carry the minutes over into the hours
        if (minutes >= 180){
            hours += 3;
            minutes %= 60; //only keep minutes after subtracting the hours if any
        } else if (minutes >= 120){
            hours += 2;
            minutes %= 60; //only keep minutes after subtracting the hours if any
        } else if (minutes >= 60){
            hours += 1; //add another hour
            minutes %= 60; //only keep minutes after calculating the hours if any
        }

        return String.format("%d:%02d:%d", hours, minutes, seconds);
    }
}
