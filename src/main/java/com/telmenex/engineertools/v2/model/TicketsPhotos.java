package com.telmenex.engineertools.v2.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Body of the photo upload (POST /api/json_vehicles_photo/), written by Gson:
 * {"tickets_photos":[{"id":ticketId,"images":[{"time","type","terminal_id","terminal_photo_type","raw_data"}]}]}.
 * The lists are created on first access, so callers add to them directly.
 */
public class TicketsPhotos {
    private List<TicketPhoto> tickets_photos;

    public List<TicketPhoto> getTickets_photos() {
        if (tickets_photos == null) {
            tickets_photos = new ArrayList<>();
        }
        return tickets_photos;
    }

    /**
     * The photos of one ticket.
     */
    public static class TicketPhoto {
        private int id;
        private List<Image> images;

        public void setId(int id) {
            this.id = id;
        }

        public List<Image> getImages() {
            if (images == null) {
                images = new ArrayList<>();
            }
            return images;
        }

        /**
         * One image: capture time in seconds, image type (2 terminal, 3 repair, 4 other, else the
         * Photo.TYPE ordinal), for terminal photos the terminal id and its photo type (1 terminal
         * id, 2 wiring, 3 install location), and the JPEG as Base64.
         */
        public static class Image {
            private long time;
            private int type;
            private int terminal_id;
            private int terminal_photo_type;
            private String raw_data;

            public void setTime(long time) {
                this.time = time;
            }

            public void setType(int type) {
                this.type = type;
            }

            public void setTerminal_id(int terminal_id) {
                this.terminal_id = terminal_id;
            }

            public void setTerminal_photo_type(int terminal_photo_type) {
                this.terminal_photo_type = terminal_photo_type;
            }

            public void setRaw_data(String raw_data) {
                this.raw_data = raw_data;
            }
        }
    }
}
