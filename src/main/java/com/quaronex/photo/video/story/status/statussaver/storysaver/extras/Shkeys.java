/*
 * String keys for stored and passed values. prefData names the SharedPreferences file that every
 * UtilsV put and get call opens.
 */
package com.quaronex.photo.video.story.status.statussaver.storysaver.extras;

public interface Shkeys {

    String prefData = "prefData";
    String videoPlayName = "VplayName";
    String videoPlayPath = "VplayPath";
    String shKeyFilePath = "filePath";
    String shKeyFileName = "fileName";
    String shKeyFilePosition = "filePosition";
    String shKeyIntType = "type";
    String shKeyArray = "arraylist";
    String clickCount = "clickCount";
    String shkeyDefaultCount = "defaultCount";


}
