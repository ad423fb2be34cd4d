package com.ellelin.bodycal.main.utils

import org.junit.Assert.assertEquals
import org.junit.Test

class UtilsTest {
    @Test
    fun emailAddressesTheRegisterFormsAccept() {
        // dot-separated labels after the @ and an ending of 2 or more letters; letters, digits, '.', '_', '+' and '-' before it
        val accepted = listOf("ann@example.com", "Ann.Lee+diet_2@Example.co", "a-b@mail.org", "ann@mail.example.com")
        val rejected = listOf("ann.example.com", "ann@example", "ann@example.c",
                "ann@@example.com", "ann lee@example.com", "ann@example.com ", "")
        assertEquals(accepted.map { true } + rejected.map { false }, (accepted + rejected).map { Utils.validateEmailAddress(it) })
    }
}
