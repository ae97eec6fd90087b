package com.android.administrator;

interface IUserService {
    void uninstall(String packageName);
}
