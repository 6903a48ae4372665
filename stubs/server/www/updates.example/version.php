1.3.5
http://updates.example/download.html
