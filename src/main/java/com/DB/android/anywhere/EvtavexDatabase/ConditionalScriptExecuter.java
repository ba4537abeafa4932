package com.DB.android.anywhere.EvtavexDatabase;

/**
 * Interface to be implemented by the classes which need to support the feature of execution of the script
 * if the condition is true.
 * 
 */
interface ConditionalScriptExecuter { 
   /**
    * Execute script of the particular object at runtime based on the event specified in the script.
    * 
    * @param m_strEvent the event to execute the script for
    */
   void executeScript(String m_strEvent);
}
