package com.evtavex.anynwfi.utils.data;

import java.security.spec.ECGenParameterSpec;

/************************************************************************************************
 Class #: E
 Class name: E
 Extends: ECGenParameterSpec
 Implements: -
 Purpose: Parameters of a named elliptic curve (e.g. secP256k1) for C.generateKeyPairParams
 ************************************************************************************************/
public class E extends ECGenParameterSpec
{
    private E(String curveName)
    {
        super(curveName);
    }

    public static E getParams(String curveName)
    {
        return new E(curveName);
    }
}
