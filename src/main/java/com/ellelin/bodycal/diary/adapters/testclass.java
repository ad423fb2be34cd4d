/*
 * Holds one package-private string field and a private method that sets it to null.
 */
package com.ellelin.bodycal.diary.adapters;

public class testclass{

    String testString="";

    private void checkingString(){
        testString=null;
    }
}
