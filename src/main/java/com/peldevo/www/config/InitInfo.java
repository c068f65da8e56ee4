package com.peldevo.www.config;

/**
 * Description: SDK 返回的对象
 */
public class InitInfo {
}
