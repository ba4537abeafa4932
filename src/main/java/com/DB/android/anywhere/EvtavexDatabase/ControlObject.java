/*
 * Pairs a control object with a flag saying whether it belongs to a subform. The two-object
 * constructor always sets the flag to true. The other constructors set it as given or to false,
 * and leave subformObject null.
 */
package com.DB.android.anywhere.EvtavexDatabase;

public class ControlObject {
   Object ctrlObj;
   boolean isSubformControl;
   Object subformObject;
   
   public ControlObject(Object ctrlObject, Object subformObject)
   {
      this.ctrlObj = ctrlObject;
      this.subformObject = subformObject; 
      isSubformControl = true;
   }
   
   public ControlObject(Object ctrlObject, boolean isSubform)
   {
      this.ctrlObj   = ctrlObject;
      isSubformControl = isSubform;
   }
   
   public ControlObject(Object ctrlObject)
   {
      this.ctrlObj   = ctrlObject;
      isSubformControl = false;
   }
   
   
}
