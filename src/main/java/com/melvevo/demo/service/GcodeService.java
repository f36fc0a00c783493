/*
 * Turns text into G-code that traces its glyph outlines. The font is loaded, and the text becomes
 * one outline shape. That shape is flipped so Y grows upward from zero and flattened into straight
 * segments, each written as a G0 or G1 move. streamMock reuses this output and pairs each line
 * with a fixed "ok" reply instead of contacting a device.
 */
package com.melvevo.demo.service;

import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.springframework.stereotype.Service;

@Service
public class GcodeService {

    // Load fonts: try classpath first, then fallback to system
    private Font loadFont(String fontName, int size) {
        try {
            String path = "/fonts/" + fontName + ".ttf";
            InputStream is = getClass().getResourceAsStream(path);
            if (is != null) {
                // A bundled TrueType file named after the font takes precedence and is scaled to
                // the requested size.
                return Font.createFont(Font.TRUETYPE_FONT, is).deriveFont(Font.PLAIN, size);
            }
        } catch (Exception e) {
            System.out.println("Could not load custom font, falling back to system font: " + fontName);
        }
        // Reached when no resource exists or parsing throws; AWT substitutes a default family for
        // unknown names.
        return new Font(fontName, Font.PLAIN, size);
    }

    public String textToGcode(String text, String fontName, int fontSize) {
        StringBuilder gcode = new StringBuilder();
        gcode.append("G21 ; set units to mm\n");
        gcode.append("G90 ; absolute positioning\n");

        Font font = loadFont(fontName, fontSize);
        FontRenderContext frc = new FontRenderContext(null, true, true);

        // Convert text ➝ vector shape
        GlyphVector gv = font.createGlyphVector(frc, text);
        Shape outline = gv.getOutline(0, 0);

        // Flip Y-axis since fonts are Y-down
        Rectangle bounds = outline.getBounds();
        AffineTransform flip = new AffineTransform();
        flip.scale(1, -1);
        // Maps y to bounds.y + height - y, so the lowest point lands at 0; with bounds y=-20,
        // height 25, y=5 becomes 0 and y=-20 becomes 25.
        flip.translate(0, -bounds.getY() - bounds.getHeight());
        Shape flippedOutline = flip.createTransformedShape(outline);

        // Flatten shape into G-code movements
        PathIterator pi = flippedOutline.getPathIterator(null, 0.5);
        double[] coords = new double[6];
        double startX = 0, startY = 0;

        while (!pi.isDone()) {
            int type = pi.currentSegment(coords);
            switch (type) {
                case PathIterator.SEG_MOVETO -> {
                    startX = coords[0];
                    startY = coords[1];
                    gcode.append(String.format(Locale.ROOT, "G0 X%.2f Y%.2f\n", coords[0], coords[1]));
                }
                case PathIterator.SEG_LINETO ->
                    gcode.append(String.format(Locale.ROOT, "G1 X%.2f Y%.2f F200\n", coords[0], coords[1]));
                // Close returns to the subpath start saved at the last move.
                case PathIterator.SEG_CLOSE ->
                    gcode.append(String.format(Locale.ROOT, "G1 X%.2f Y%.2f F200 ; close path\n", startX, startY));
            }
            pi.next();
        }

        gcode.append("M2 ; end program\n");
        return gcode.toString();
    }

    public List<String> streamMock(String text, String font, int size) {
        String gcode = textToGcode(text, font, size);
        String[] lines = gcode.split("\n");
        List<String> responses = new ArrayList<>();

        for (String line : lines) {
            // Blank lines are skipped; every other line adds two entries, so the list is twice the
            // G-code line count.
            if (!line.trim().isEmpty()) {
                responses.add("Sent: " + line);
                responses.add("Device: ok");
            }
        }
        return responses;
    }
}
