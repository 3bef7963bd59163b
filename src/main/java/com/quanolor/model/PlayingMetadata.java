/*
 * Serializable pair of current and total playback durations; Lombok @Data generates accessors,
 * equals, hashCode and toString for both.
 */
package com.quanolor.model;

import java.io.Serializable;

import lombok.Data;
import lombok.Getter;

@Data
@Getter
public class PlayingMetadata implements Serializable {
    private int currentDuration;
    private int totalDuration;

    public PlayingMetadata() {}

    public PlayingMetadata(int duration, int totalDuration) {
        this.currentDuration = duration;
        this.totalDuration = totalDuration;
    }

}
