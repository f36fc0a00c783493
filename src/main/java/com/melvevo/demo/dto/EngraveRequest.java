/*
 * Request body holding the text to engrave, a font name and a size; Lombok generates accessors and
 * constructors.
 */
package com.melvevo.demo.dto;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class EngraveRequest {
    private String text;
    private String font;
    private int size;
}
