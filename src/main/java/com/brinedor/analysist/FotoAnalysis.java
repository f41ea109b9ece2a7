/*
 * Entry points that wrap a name and one key/value pair, empty in the one-argument form, into a
 * CustomEvent stamped with app details and hand it to FotoAnswers.logCustom. Any exception is
 * printed and swallowed, so logging never throws to the caller.
 */
package com.brinedor.analysist;

public class FotoAnalysis {

  public static void logEvent(String name ,String key ,String value ){
    try {
      AttributesEvent ae = new AttributesEvent(key,value);
      CustomEventParent cep = new CustomEventParent(name,ae);
      CustomEvent customEvent = new CustomEvent(cep);
      FotoAnswers.getInstance().logCustom(customEvent);
    } catch (Exception exception){
      exception.printStackTrace();
    }
  }

  public static void logEvent(String name ){
    try {
      AttributesEvent ae = new AttributesEvent("","");
      CustomEventParent cep = new CustomEventParent(name,ae);
      CustomEvent customEvent = new CustomEvent(cep);
      FotoAnswers.getInstance().logCustom(customEvent);
    } catch (Exception exception){
      exception.printStackTrace();
    }
  }
}
