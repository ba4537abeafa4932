package com.evtavex.anynwfi.utils.data;

import android.util.Base64;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.KeyAgreement;

/************************************************************************************************
 Class #: C
 Class name: C
 Extends: -
 Implements: -
 Purpose: Elliptic curve keys and ECDH through the BouncyCastle provider (the platform lacks
          secp256k1): the key pair, the desktop's public key in, the shared secret out
 ************************************************************************************************/
public class C
{
    private static C instance;
    private final Provider provider = new BouncyCastleProvider();

    private C()
    {
    }

    public static synchronized C getInstance()
    {
        if (instance == null)
        {
            instance = new C();
        }
        return instance;
    }

    // new EC key pair on the curve of the given parameters
    public KeyPair generateKeyPairParams(E params) throws Exception
    {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC", provider);
        generator.initialize(params, new SecureRandom());
        return generator.generateKeyPair();
    }

    // bytes of a public key given as Base64 text (X.509 encoded, as getPk sends ours)
    public byte[] rplk(String key)
    {
        return Base64.decode(key, Base64.DEFAULT);
    }

    // ECDH: shared secret of our private key and the peer's X.509 encoded public key
    public byte[] cd(PrivateKey privateKey, byte[] publicKey) throws Exception
    {
        PublicKey peerKey = KeyFactory.getInstance("EC", provider)
                .generatePublic(new X509EncodedKeySpec(publicKey));
        KeyAgreement agreement = KeyAgreement.getInstance("ECDH", provider);
        agreement.init(privateKey);
        agreement.doPhase(peerKey, true);
        return agreement.generateSecret();
    }
}
