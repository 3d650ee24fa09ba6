// A small working replacement for EasyProtector's emulator check callback (written from this app's callers).
package com.lahm.library;

public interface EmulatorCheckCallback {

    void findEmulator(String emulatorInfo);
}
