/*
 * Exposes two POST endpoints that take a JSON body with text, font and size and pass them to the
 * G-code service. One returns the whole program as a single string. The other returns a list of
 * simulated send and acknowledge lines built from that same program.
 */
package com.melvevo.demo.controller;

import com.melvevo.demo.dto.EngraveRequest;
import com.melvevo.demo.service.GcodeService;

import java.util.List;

import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * Browsers allow cross-origin calls to these endpoints only from this origin.
 */
@CrossOrigin(origins = "http://localhost:5173")
@RestController
@RequestMapping("/api/engraver")
public class EngraverController {

    private final GcodeService gcodeService;

    public EngraverController(GcodeService gcodeService) {
        this.gcodeService = gcodeService;
    }

    @PostMapping("/generate-gcode")
    public String generateGcode(@RequestBody EngraveRequest request) {
        return gcodeService.textToGcode(request.getText(), request.getFont(), request.getSize());
    }

    @PostMapping("/stream")
    public List<String> streamGcode(@RequestBody EngraveRequest request) {
        return gcodeService.streamMock(request.getText(), request.getFont(), request.getSize());
    }
}
