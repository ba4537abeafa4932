package com.DB.android.anywhere.EvtavexLibrary;

import java.io.Serializable;
import java.util.LinkedHashMap;

/// <summary>        
/// This class will store grid sort (list of columns and associated sort)
/// </summary>
public class GridSort implements Serializable{
    
    private static final long serialVersionUID = 1L;
    
    public int ProfileId = 0;
    

    public GridSort(int formProfileId)
    {
        ProfileId=formProfileId;

    }

    /**
     * Insertion order is kept, so columns come back in the order they were first added. The map
     * stays null until the first addSort.
     */
    LinkedHashMap<String,Boolean> columnAndSort;

    /**
     * Adding a column again changes its direction but keeps its original position.
     */
    public void addSort(String columnName,boolean columnSort)
    {if(columnAndSort==null)
        columnAndSort=new LinkedHashMap<String,Boolean>();

    columnAndSort.put(columnName,columnSort);
    }

    /**
     * Drops all sorts; the next addSort starts a new map.
     */
    public void removeSort()
    {   columnAndSort=null;
    }
}
