<?php
// Stand-in for the upload server: stores the posted field "file" under uploads/ and says what it got.
if (!isset($_FILES['file'])) {
    http_response_code(400);
    exit('no file');
}
$name = basename($_FILES['file']['name']);
@mkdir(__DIR__ . '/uploads');
move_uploaded_file($_FILES['file']['tmp_name'], __DIR__ . '/uploads/' . $name);
echo "stored $name, {$_FILES['file']['size']} bytes";
