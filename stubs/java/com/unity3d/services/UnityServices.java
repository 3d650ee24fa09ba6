// A plain stand-in for Unity Services (written from this app's callers, which only name the error type).
package com.unity3d.services;

public class UnityServices {

    public enum UnityServicesError {
    }
}
