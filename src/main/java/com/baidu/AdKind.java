package com.baidu;

public enum AdKind {
  TEXT, IMAGE;
}
