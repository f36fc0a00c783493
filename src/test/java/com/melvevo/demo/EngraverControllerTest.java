/*
 * Drives the engraver HTTP endpoints through MockMvc against the full Spring context, checking the
 * G-code format, the stream endpoint's echo of each line, fallback for an unknown font, empty
 * text, and the CORS preflight. Every request except the preflight goes through the call helper,
 * which posts the same JSON shape and requires a 200 response.
 */
package com.melvevo.demo;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.options;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;

import com.fasterxml.jackson.databind.ObjectMapper;

@SpringBootTest
@AutoConfigureMockMvc
class EngraverControllerTest {

    @Autowired
    private MockMvc mvc;

    @Autowired
    private ObjectMapper mapper;

    private String call(String endpoint, String text, String font) throws Exception {
        // The body is built by concatenation, so text and font must not contain quotes or
        // backslashes, and size is always 40.
        String body = "{\"text\":\"" + text + "\",\"font\":\"" + font + "\",\"size\":40}";
        return mvc.perform(post("/api/engraver/" + endpoint).contentType(MediaType.APPLICATION_JSON).content(body))
                .andExpect(status().isOk())
                .andReturn().getResponse().getContentAsString();
    }

    @Test
    void generateGcodeOutlinesTextAboveTheXAxis() throws Exception {
        Locale locale = Locale.getDefault();
        // Germany's locale writes decimals with a comma, so generating under it checks that
        // coordinates still use a dot, and the finally block restores the default for later tests.
        Locale.setDefault(Locale.GERMANY);
        String gcode;
        try {
            gcode = call("generate-gcode", "Hi", "DejaVu Sans");
        } finally {
            Locale.setDefault(locale);
        }
        assertThat(gcode).startsWith("G21").contains("G90", "\nG0 X", "\nG1 X").endsWith("M2 ; end program\n");
        String start = null;
        for (String line : gcode.split("\n")) {
            if (line.matches("G[01] X.*")) {
                // The lookahead rejects any negative Y except -0.00, so every outline point lies
                // on or above the X axis.
                assertThat(line).matches("G[01] X-?\\d+\\.\\d\\d Y-?\\d+\\.\\d\\d.*")
                        .doesNotMatch(".* Y-(?!0\\.00( |$)).*");
            }
            if (line.startsWith("G0 X")) {
                // substring(3) keeps the "X… Y…" part of the rapid move where the current path
                // starts, which the closing G1 at feed 200 must repeat exactly.
                start = line.substring(3);
            }
            if (line.endsWith("; close path")) {
                assertThat(line).isEqualTo("G1 " + start + " F200 ; close path");
            }
        }
    }

    @Test
    void streamSendsEachLineAndEchoesOk() throws Exception {
        List<String> expected = new ArrayList<>();
        // Each non-blank G-code line becomes a "Sent:" entry followed by "Device: ok", in the same
        // order.
        for (String line : call("generate-gcode", "Hi", "DejaVu Sans").split("\n")) {
            if (!line.isBlank()) {
                expected.add("Sent: " + line);
                expected.add("Device: ok");
            }
        }
        String json = call("stream", "Hi", "DejaVu Sans");
        assertThat(mapper.readValue(json, String[].class)).containsExactlyElementsOf(expected);
    }

    @Test
    void unknownFontFallsBackAndEmptyTextHasNoMoves() throws Exception {
        // A move is still produced, so an unknown font falls back to another font rather than
        // failing.
        assertThat(call("generate-gcode", "Hi", "NoSuchFont")).contains("\nG1 X");
        assertThat(call("generate-gcode", "", "DejaVu Sans"))
                .isEqualTo("G21 ; set units to mm\nG90 ; absolute positioning\nM2 ; end program\n");
    }

    @Test
    void corsAdmitsOnlyTheFrontEndOrigin() throws Exception {
        // The preflight from the front-end origin gets 200, while the second, unlisted origin gets
        // 403.
        mvc.perform(options("/api/engraver/stream").header("Origin", "http://localhost:5173")
                .header("Access-Control-Request-Method", "POST")).andExpect(status().isOk());
        mvc.perform(options("/api/engraver/stream").header("Origin", "http://evil.example")
                .header("Access-Control-Request-Method", "POST")).andExpect(status().isForbidden());
    }
}
