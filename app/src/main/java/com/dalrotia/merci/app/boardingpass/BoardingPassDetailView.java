package com.dalrotia.merci.app.boardingpass;

import com.dalrotia.merci.app.boardingpass.model.BoardingPassDetailCommon;

/**
 * A screen showing the boarding passes of one flight.
 */
public interface BoardingPassDetailView {

    void setDetail(BoardingPassDetailCommon detail);
}
