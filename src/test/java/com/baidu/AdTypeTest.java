package com.baidu;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class AdTypeTest {
  @Test
  public void mainPrintsTypesAndUnknownValueIsText() {
    PrintStream out = System.out;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    System.setOut(new PrintStream(printed));
    try {
      AdType.main(new String[0]);
    } finally {
      System.setOut(out);
    }
    assertEquals("text\nimage\n", printed.toString().replace("\r", ""));
    assertEquals(AdType.IMAGE, AdType.fromValue(2));
    assertEquals(AdType.TEXT, AdType.fromValue(99));
    assertEquals(AdKind.IMAGE, AdType.IMAGE.toTarget());
  }
}
