package com.evtavex.anynwfi.wizard;

/**
 * One row of the permission list. Only isChecked changes after construction.
 */
class UserPermissionData
{
    private int userPermId;
    private String userPermTitle;
    private String userPermDesc;
    private boolean isChecked;

    public UserPermissionData(int userPermId, String userPermTitle, String userPermDesc, boolean isChecked)
    {
        this.userPermId = userPermId;
        this.userPermTitle = userPermTitle;
        this.userPermDesc = userPermDesc;
        this.isChecked = isChecked;
    }

    /**
     * For checked rows, WizardNavigator passes this id, not the list position, to
     * PermissionHandler.
     */
    public int getPermId()
    {
        return userPermId;
    }

    public String getPermTitle()
    {
        return userPermTitle;
    }

    public String getPermDesc()
    {
        return userPermDesc;
    }

    public boolean isChecked()
    {
        return isChecked;
    }

    public void setChecked(boolean isChecked)
    {
        this.isChecked = isChecked;
    }
}
