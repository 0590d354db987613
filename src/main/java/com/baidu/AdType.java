/*
 * Maps the integer ad codes 1 and 2 to the TEXT and IMAGE kinds and back, and turns each kind into
 * the AdKind constant of the same name; its string form is the lower-cased constant name.
 */
package com.baidu;

public enum AdType {
  TEXT(1), IMAGE(2);
    
  public int getValue() {
    return value;
  }

  public static AdType fromValue(int value) {
    if (TEXT.getValue() == value) {
      return TEXT;
    }

    if (IMAGE.getValue() == value) {
      return IMAGE;
    }

    // Any other code, such as 0 or 5, falls back to TEXT instead of failing.
    return TEXT;
  }

  AdKind toTarget() {
    AdKind target = AdKind.TEXT;

    switch (this) {
      case TEXT:
        target = AdKind.TEXT;
        break;
      case IMAGE:
        target = AdKind.IMAGE;
        break;
    }

    return target;
  }

  @Override
  public String toString() {
    return super.toString().toLowerCase();
  }

  private AdType(int value) {
    this.value = value;
  }

    public static void main(String[] args){
      	for(AdType type: AdType.values()){
      		System.out.println(type.toString());
      	}
    }

  private int value;
}
