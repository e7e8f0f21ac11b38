package com.pelvalix.fourth;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FormatValueTest {

    @Test
    public void scalesBySuffix() {
        assertEquals("1.2m", MainScreenFourth.formatValue(1234567));
        assertEquals("12k", MainScreenFourth.formatValue(12345));
        assertEquals("123 ", MainScreenFourth.formatValue(123));
    }
}
